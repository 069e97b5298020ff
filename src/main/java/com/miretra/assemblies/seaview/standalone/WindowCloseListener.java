package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.server.jetty.S101Server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops the server (and so the process) when the control panel closes.
 */
class WindowCloseListener extends WindowAdapter {

	final ControlPanel owner;
	final S101Server server;

	WindowCloseListener(ControlPanel owner, S101Server server) {
		this.owner = owner;
		this.server = server;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.dispose();
		server.stop();
	}
}
