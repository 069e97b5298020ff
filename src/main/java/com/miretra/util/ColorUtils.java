package com.miretra.util;

import java.awt.Color;

/**
 * Colour helpers.
 */
public final class ColorUtils {

	private ColorUtils() {
	}

	/**
	 * Adds the offsets to the red, green and blue parts, keeping each within 0..255.
	 */
	public static Color shift(Color c, int dr, int dg, int db) {
		return new Color(clamp(c.getRed() + dr), clamp(c.getGreen() + dg), clamp(c.getBlue() + db), c.getAlpha());
	}

	/**
	 * Darkens the colour by the given fraction (0 = unchanged, 1 = black).
	 */
	public static Color shade(Color c, float fraction) {
		float f = 1 - fraction;
		return new Color(clamp(Math.round(c.getRed() * f)), clamp(Math.round(c.getGreen() * f)),
				clamp(Math.round(c.getBlue() * f)), c.getAlpha());
	}

	/**
	 * Parses "r,g,b" (as written to the layering XML) or a "#rrggbb" code. Returns null for text
	 * that is neither.
	 */
	public static Color parse(String s) {
		if (s == null || s.trim().length() == 0)
			return null;
		try {
			String[] p = s.split(",");
			if (p.length == 3)
				return new Color(clamp(Integer.parseInt(p[0].trim())), clamp(Integer.parseInt(p[1].trim())),
						clamp(Integer.parseInt(p[2].trim())));
			return Color.decode(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}
}
