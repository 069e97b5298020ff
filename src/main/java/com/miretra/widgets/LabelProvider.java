package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * Says how a value is shown on a label.
 */
public interface LabelProvider {

	/** Sets the label's text (on several lines if multiline) and icon for the value */
	void configureLabel(JLabel label, Object value, boolean multiline);

	String getLabelText(Object value);
}
