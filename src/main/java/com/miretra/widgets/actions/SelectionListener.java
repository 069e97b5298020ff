package com.miretra.widgets.actions;

/**
 * Told when the user selects something.
 */
public interface SelectionListener {

	void selectionChanged(Object selection);
}
