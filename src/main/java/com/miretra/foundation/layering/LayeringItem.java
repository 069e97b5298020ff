package com.miretra.foundation.layering;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.ColorUtils;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Common superclass for components of a layering structure.
 */
public abstract class LayeringItem {

	/**
	 * Background color for selected table rows.
	 */
	public static final Color selectionColor;
	static {
		// Fallback used when a table cannot be created, for example in a headless environment.
		Color systemColor = new Color(44, 93, 205);
		// use LookAndFeel color definition if possible falling back on predefined color
		try {
			systemColor = (new JTable()).getSelectionBackground();
		} catch (java.lang.Error e) {
			HeadwayLogger.info("LSItem.COLOR_SELECTED manually initialized (not detected): " + e.getMessage());			
		} catch(Exception e) {
			HeadwayLogger.info("LSItem.COLOR_SELECTED manually initialized (not detected): " + e.getMessage());
		}
		selectionColor = systemColor;
	}

	public static final Color noteColor = new Color(255, 255, 230);

	public static final Color tipColor = new Color(255, 255, 200);

	public static final Border lightBorder = BorderFactory.createLineBorder(
			Color.LIGHT_GRAY, 2);

	public static final Border grayBorder = BorderFactory.createLineBorder(
			Color.GRAY, 2);

	/**
	 * Depends on selectionColor, so it must stay after the static block that sets it.
	 */
	public static final Border selectionBorder = BorderFactory
			.createLineBorder(selectionColor, 2);

	/**
	 * Border derived from the selection color.
	 */
	public static final Border focusBorder = BorderFactory.createLineBorder(ColorUtils.shade(
			selectionColor, .25f), 2);

	/**
	 * A regular font.
	 */
	public static final Font labelFont = UIManager.getFont("Label.font");

	/**
	 * A bold font.
	 */
	public static final Font boldLabelFont = labelFont.deriveFont(Font.BOLD);

	private Map properties = null;

	/**
	 * Copies the data of another LayeringItem over this one.
	 */
	public void copyFrom(LayeringItem item) {
	}
	
	/**
	 * Returns this.
	 */
	public Object getSelf() {
		return this;
	}
	
}
