package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Disposes of the about dialog when the user closes it.
 */
class AboutDialogWindowListener extends WindowAdapter {

	final AboutDialogTask task;

	final JDialog dialog;

	AboutDialogWindowListener(AboutDialogTask task, JDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.dispose();
	}
}
