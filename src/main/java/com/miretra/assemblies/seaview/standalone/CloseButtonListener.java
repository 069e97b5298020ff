package com.miretra.assemblies.seaview.standalone;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

/**
 * Closes the control panel as its window's close button would.
 */
class CloseButtonListener extends MouseAdapter {

	final ControlPanel owner;

	CloseButtonListener(ControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.dispatchEvent(new WindowEvent(owner, WindowEvent.WINDOW_CLOSING));
	}
}
