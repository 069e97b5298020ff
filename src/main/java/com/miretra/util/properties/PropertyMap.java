package com.miretra.util.properties;

/**
 * Named property values, e.g. the attributes of an XML element or a project's settings.
 */
public interface PropertyMap {

	/** Returns the value, or null if the property is not set */
	Object get(String key);

	/** Returns the value as text, or null if the property is not set */
	String getString(String key);

	/** Returns the value as text; throws IllegalArgumentException if the property is not set */
	default String getRequired(String key) {
		String s = getString(key);
		if (s == null)
			throw new IllegalArgumentException("Missing property \"" + key + "\"");
		return s;
	}

	/** Returns true for "true" (any case), def if the property is not set */
	default boolean getBoolean(String key, boolean def) {
		String s = getString(key);
		return s == null ? def : Boolean.parseBoolean(s.trim());
	}

	void put(String key, Object value);
}
