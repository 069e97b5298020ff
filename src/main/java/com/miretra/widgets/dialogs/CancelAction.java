package com.miretra.widgets.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel of a tabbed dialog: closes it unconfirmed.
 */
class CancelAction extends AbstractAction {

	final TabbedDialog dialog;

	CancelAction(TabbedDialog d) {
		super("Cancel");
		dialog = d;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		dialog.reset(false);
	}
}
