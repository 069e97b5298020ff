/*
 * On each mouse click, asks the owning control panel to open its viewer URL in a browser.
 */
package com.miretra.assemblies.seaview.standalone;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the structure viewer in a browser.
 */
class OpenViewerListener extends MouseAdapter {

	final ControlPanel owner;

	OpenViewerListener(ControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.openBrowser(owner.viewerUrl);
	}
}
