package com.miretra.widgets.layering.mode;

/**
 * The diagram editor's selection mode: while active, links and events cannot be picked but wall
 * items (level dividers) can.
 */
public final class SelectionMode {

	private static boolean active = false;

	private SelectionMode() {
	}

	public static boolean isActive() {
		return active;
	}

	/**
	 * Leaves selection mode.
	 */
	public static void reset() {
		active = false;
	}
}
