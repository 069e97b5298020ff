/*
 * Copy button action for ProjectParametersPanel. It writes the current parameter values into the
 * dialog's AnyProjectSettings, asks the RunnerSpec to describe the run as a command line, and puts
 * that text on the system clipboard. Any exception along the way is shown in an error dialog with
 * its cause.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.RunContext;
import com.miretra.widgets.application.DialogHelper;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyCommandLineAction extends AbstractAction implements ClipboardOwner {

	final ProjectParametersPanel owner;
	
	CopyCommandLineAction(ProjectParametersPanel owner) {
		super("Copy command line");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AnyProjectSettings pset = (AnyProjectSettings)owner.dialog.getSettings();
			// Copies the table values into pset first, so the property map below holds what the
			// user currently sees.
			owner.saveSettings(pset);

			RunContext context = new RunContext(owner.projectSpec.owner(), pset.getPropertyMap(), pset.getLocation());
			String commandLine = owner.projectSpec.describeRun(context);
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

			cb.setContents(new StringSelection(commandLine), this);
		} catch (Exception ex) {
			DialogHelper dialogHelper = new DialogHelper("Copy command line", owner);
			dialogHelper.showErrorWithCause("Whoops, something went wrong", ex);
		}
		
	}
	
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// Nothing needs releasing when another owner replaces the clipboard text.
		return;
	}

}
