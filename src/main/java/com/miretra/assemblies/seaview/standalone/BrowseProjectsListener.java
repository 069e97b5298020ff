/*
 * Opens a directory chooser at the owner's current project path on a click; approving a directory
 * stores its absolute path in the owner and reloads.
 */
package com.miretra.assemblies.seaview.standalone;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;

/**
 * Lets the user pick another project directory, then rebuilds from it.
 */
class BrowseProjectsListener extends MouseAdapter {

	final ControlPanel owner;

	BrowseProjectsListener(ControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		JFileChooser chooser = new JFileChooser(owner.projectPath);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling the dialog skips this block, so the path stays unchanged.
		if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
			owner.projectPath = chooser.getSelectedFile().getAbsolutePath();
			owner.reload();
		}
	}
}
