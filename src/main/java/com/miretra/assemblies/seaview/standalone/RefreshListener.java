/*
 * Asks the owning control panel to reload on every mouse click, whatever its current state.
 */
package com.miretra.assemblies.seaview.standalone;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Rebuilds the current project.
 */
class RefreshListener extends MouseAdapter {

	final ControlPanel owner;

	RefreshListener(ControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.reload();
	}
}
