package com.miretra.widgets.layering.prefs;

/**
 * User preferences of the diagram editor.
 */
public final class DiagramPreferences {

	private static boolean autoScroll = true;

	private DiagramPreferences() {
	}

	/**
	 * Whether the view scrolls when the pointer nears its edge.
	 */
	public static boolean isAutoScrollEnabled() {
		return autoScroll;
	}
}
