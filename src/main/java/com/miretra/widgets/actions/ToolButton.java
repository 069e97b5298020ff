package com.miretra.widgets.actions;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A tool bar button for an action; it does not take the focus.
 */
public class ToolButton extends JButton {

	public ToolButton(Action action) {
		super(action);
		setFocusable(false);
	}
}
