/*
 * Action listener on ProjectTypePanel's flavor combo; each event calls refreshFlavor so the status
 * and info text follow the chosen flavor.
 */
package com.miretra.assemblies.seaview.any;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProjectTypeChangeListener implements ActionListener {

	final ProjectTypePanel owner;
	
	ProjectTypeChangeListener(ProjectTypePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.refreshFlavor();
	}
}
