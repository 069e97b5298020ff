package com.miretra.util.resolve;

/**
 * Gives values for names used in templates. The base resolver answers from the system properties
 * (e.g. <code>path.separator</code>); subclasses answer their own names first and then ask this.
 */
public class PropertyResolver {

	/**
	 * @return the value for the name, or null when it is unknown
	 */
	public Object resolve(String name) {
		return System.getProperty(name);
	}
}
