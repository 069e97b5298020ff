package com.miretra.util.properties;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree of named text options: each node has values and named sub-sections. Booleans and
 * rectangles are kept as text ("true", "x,y,width,height"). An options file is read by
 * {@link PropertiesFile}.
 */
public class Options {

	final Map<String, String> values = new LinkedHashMap<>();

	final Map<String, Options> sections = new LinkedHashMap<>();

	private final List<OptionsPersistent> persistents = new ArrayList<>();

	/** The file these options were read from, if any */
	PropertiesFile file;

	/**
	 * Returns the named sub-section, creating it when missing.
	 */
	public synchronized Options getSection(String name) {
		return sections.computeIfAbsent(name, n -> new Options());
	}

	public synchronized String getString(String key) {
		return values.get(key);
	}

	/**
	 * Setting null removes the value.
	 */
	public synchronized void putString(String key, String value) {
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	public boolean getBoolean(String key, boolean def) {
		String s = getString(key);
		return s == null ? def : Boolean.parseBoolean(s.trim());
	}

	public void putBoolean(String key, boolean value) {
		putString(key, String.valueOf(value));
	}

	/**
	 * Returns the rectangle stored as "x,y,width,height", or null if there is none.
	 */
	public Rectangle getRectangle(String key) {
		String s = getString(key);
		if (s == null)
			return null;
		String[] p = s.split(",");
		return new Rectangle(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
				Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()));
	}

	public void putRectangle(String key, Rectangle r) {
		putString(key, r == null ? null : r.x + "," + r.y + "," + r.width + "," + r.height);
	}

	/**
	 * Registers an object that keeps its state here; it loads that state at once.
	 */
	public void register(OptionsPersistent p) {
		persistents.add(p);
		p.loadOptions(this);
	}

	/**
	 * Has each object registered here or in a section store its state, then writes the options to
	 * the file they were read from.
	 */
	public void save() {
		store();
		if (file != null)
			file.save(this);
	}

	private void store() {
		for (OptionsPersistent p : persistents)
			p.saveOptions(this);
		for (Options s : new ArrayList<>(sections.values()))
			s.store();
	}
}
