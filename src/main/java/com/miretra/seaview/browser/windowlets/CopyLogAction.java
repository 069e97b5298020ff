/*
 * Adds an action that copies the text collected in a shared builder to the system clipboard.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Copies the collected log text to the clipboard.
 */
class CopyLogAction extends AbstractAction {

	final AboutLicense about;

	final StringBuilder text;

	CopyLogAction(AboutLicense about, String label, StringBuilder text) {
		super(label);
		this.about = about;
		this.text = text;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The text is read when the action runs, so later appends are included. The about object
		// is set as clipboard owner, so it is told when other content replaces this text.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), about);
	}
}
