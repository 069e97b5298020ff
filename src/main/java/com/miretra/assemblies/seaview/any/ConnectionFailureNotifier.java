/*
 * Runnable that reports a failed connection to the RepositoryLoader's site, first as a message in
 * its table and then as a modal error dialog; JOptionPane shows each String of the array as its
 * own line.
 */
package com.miretra.assemblies.seaview.any;

import javax.swing.JOptionPane;

class ConnectionFailureNotifier implements Runnable {

	final RepositoryLoader owner;
	
	ConnectionFailureNotifier(RepositoryLoader repositoryLoader) {
		this.owner = repositoryLoader;
	}

	@Override
	public void run() {

		owner.table.showMessage("Connection to \"" + owner.site.getDisplayName() + "\" failed or timedout.");

		JOptionPane.showMessageDialog(owner.table, new String[] {
				"Connection to \"" + owner.site.getDisplayName() + "\" failed or timedout.",
				"It may be possible you are behind proxy and need to configure proxy settings for java.",
				"Please visit troubleshoot section of help." }, "Connection failed or timedout.", JOptionPane.ERROR_MESSAGE);
	}

}
