package com.miretra.widgets.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * OK of a tabbed dialog: saves every page into the data and closes the dialog as confirmed.
 */
class SubmitAction extends AbstractAction {

	final TabbedDialog dialog;

	SubmitAction(TabbedDialog d) {
		super("OK");
		dialog = d;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (dialog.getData() == null)
			return;
		for (int i = 0; i < dialog.getPageCount(); i++)
			if (dialog.getPage(i).getFeedback() != null)
				return;
		for (int i = 0; i < dialog.getPageCount(); i++)
			if (!dialog.getPage(i).saveSettings(dialog.getData()))
				return;
		dialog.reset(true);
	}
}
