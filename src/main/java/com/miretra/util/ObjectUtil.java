package com.miretra.util;

import java.util.Objects;

/**
 * Object helpers.
 */
public final class ObjectUtil {

	private ObjectUtil() {
	}

	/**
	 * Null-safe equality: true if both are null or a.equals(b).
	 */
	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
