package com.miretra.widgets.colors;

import com.miretra.util.properties.Options;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * The user's colour overrides: a colour option ("#rrggbb") named after one of the client's themed
 * UI keys replaces that key's colour.
 */
public class ColorScheme {

	static final String[] KEYS = { "Panel.background", "Table.selectionBackground", "Table.selectionForeground",
			"Tree.selectionBackground", "Tree.selectionForeground", "TabbedPane.selected", "ToolTip.background" };

	public static void apply(Options colors) {
		for (String key : KEYS) {
			String v = colors.getString(key);
			if (v != null) {
				try {
					UIManager.put(key, new ColorUIResource(Color.decode(v.trim())));
				} catch (NumberFormatException ignored) {
				}
			}
		}
	}
}
