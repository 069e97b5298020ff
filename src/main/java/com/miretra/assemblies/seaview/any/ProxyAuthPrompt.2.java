package com.miretra.assemblies.seaview.any;

import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for proxy host, port, user and password, then reruns the owner's update check with them.
 */
class ProxyAuthPrompt implements Runnable {

	final CheckUpdatesAction owner;

	ProxyAuthPrompt(final CheckUpdatesAction _owner) {
		this.owner = _owner;
	}

	@Override
	public void run() {
		JPanel proxyAuthDialogPanel = new JPanel();
		proxyAuthDialogPanel.setLayout(new GridLayout(0, 2));

		proxyAuthDialogPanel.add(new JLabel("Host:"));
		JTextField host = new JTextField(10);
		proxyAuthDialogPanel.add(host);

		proxyAuthDialogPanel.add(new JLabel("Port:"));
		JTextField port = new JTextField();
		proxyAuthDialogPanel.add(port);

		proxyAuthDialogPanel.add(new JLabel("Username:"));
		JTextField username = new JTextField();
		proxyAuthDialogPanel.add(username);

		proxyAuthDialogPanel.add(new JLabel("Password:"));
		JTextField password = new JTextField();
		proxyAuthDialogPanel.add(password);

		// A return of 0 means OK. Cancelling or closing the dialog leaves the properties untouched
		// and skips the retry.
		if (0 == JOptionPane.showConfirmDialog(null, proxyAuthDialogPanel,
				"Proxy Authentication Required", JOptionPane.OK_CANCEL_OPTION)) {
			// These are JVM-wide system properties, so later HTTP connections in the process see
			// them. Blank fields are stored as empty strings.
			System.setProperty("http.proxyHost", host.getText());
			System.setProperty("http.proxyPort", port.getText());
			System.setProperty("http.proxyUser", username.getText());
			System
					.setProperty("http.proxyPassword", password
							.getText());

			// try again...

			owner.perform ((Action)null);
		}
	}

}
