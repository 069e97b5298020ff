package com.miretra.util.properties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A property map held in memory.
 */
public class SimplePropertyMap implements PropertyMap {

	private final Map<String, Object> map = new LinkedHashMap<>();

	public SimplePropertyMap() {
	}

	/**
	 * A copy of the source's properties; a source that is not a SimplePropertyMap gives an empty
	 * map.
	 */
	public SimplePropertyMap(PropertyMap source) {
		if (source instanceof SimplePropertyMap)
			map.putAll(((SimplePropertyMap) source).map);
	}

	@Override
	public Object get(String key) {
		return map.get(key);
	}

	@Override
	public String getString(String key) {
		Object v = map.get(key);
		return v == null ? null : v.toString();
	}

	/**
	 * Setting null removes the property.
	 */
	@Override
	public void put(String key, Object value) {
		if (value == null)
			map.remove(key);
		else
			map.put(key, value);
	}

	/**
	 * True if both maps hold the same properties with equal text values.
	 */
	public boolean sameAs(SimplePropertyMap other) {
		if (other == null || !map.keySet().equals(other.map.keySet()))
			return false;
		for (String k : map.keySet())
			if (!getString(k).equals(other.getString(k)))
				return false;
		return true;
	}
}
