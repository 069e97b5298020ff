package com.miretra.util.properties;

/**
 * The user's preferences, kept between sessions in the Java preferences store under
 * "com/miretra" (one node per name path).
 */
public class Preferences {

	private final java.util.prefs.Preferences node;

	public Preferences() {
		this(java.util.prefs.Preferences.userRoot().node("com/miretra"));
	}

	private Preferences(java.util.prefs.Preferences node) {
		this.node = node;
	}

	/**
	 * Returns the named child node.
	 */
	public Preferences getNode(String name) {
		return new Preferences(node.node(name));
	}

	public String getString(String key) {
		return node.get(key, null);
	}

	public void putString(String key, String value) {
		if (value == null)
			node.remove(key);
		else
			node.put(key, value);
	}

	public boolean getBoolean(String key, boolean def) {
		return node.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		node.putBoolean(key, value);
	}
}
