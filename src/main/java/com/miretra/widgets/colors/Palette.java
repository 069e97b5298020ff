package com.miretra.widgets.colors;

import java.awt.Color;

/**
 * The client's colours.
 */
public class Palette {

	/** Colours of the main kinds of things (first: permitted dependencies) */
	public static final Color[] COLORS = { new Color(0x3C, 0x78, 0xB4), new Color(0x5A, 0xA0, 0x46),
			new Color(0xD2, 0x8C, 0x28) };

	/** Colours that make things stand out (first: new items) */
	public static final Color[] highlightColors = { new Color(0xD0, 0x30, 0x50), new Color(0xE0, 0x80, 0x00) };

	/** Accent colours (first: selected or reversed links) */
	public static final Color[] accents = { new Color(0x20, 0x60, 0xD0), new Color(0x90, 0x40, 0xC0) };

	/** The colour of things that are neither good nor bad */
	public static final Color neutral = new Color(0x80, 0x80, 0x80);
}
