package com.miretra.util;

/**
 * Class name helpers.
 */
public final class ClassNameUtil {

	private ClassNameUtil() {
	}

	/**
	 * Returns the class name of the object without its package (and without any enclosing class).
	 */
	public static String getShortName(Object o) {
		String name = (o instanceof Class ? (Class<?>) o : o.getClass()).getName();
		return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
	}
}
