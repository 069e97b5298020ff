package com.miretra.assemblies.seaview.any;

import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for proxy host, port, user and password, then retries with them: either the repository
 * loader of a flavor table or the owner's update check.
 */
class ProxyAuthPrompt implements Runnable {

	final RepositoryLoader loader;

	final CheckUpdatesAction owner;

	ProxyAuthPrompt(RepositoryLoader loader) {
		this.loader = loader;
		this.owner = null;
	}

	ProxyAuthPrompt(final CheckUpdatesAction _owner) {
		this.loader = null;
		this.owner = _owner;
	}

	// Prompt user for proxy server authentication
	@Override
	public void run() {

		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new GridLayout(0, 2));

		JLabel proxyHostLabel = new JLabel("Host:");
		inputPanel.add(proxyHostLabel);
		JTextField proxyHost = new JTextField(10);
		inputPanel.add(proxyHost);

		JLabel proxyPortLabel = new JLabel("Port:");
		inputPanel.add(proxyPortLabel);
		JTextField proxyPort = new JTextField();
		inputPanel.add(proxyPort);

		JLabel usernameLabel = new JLabel("Username:");
		inputPanel.add(usernameLabel);
		JTextField username = new JTextField();
		inputPanel.add(username);

		JLabel passwordLabel = new JLabel("Password:");
		inputPanel.add(passwordLabel);
		JTextField password = new JPasswordField();
		inputPanel.add(password);

		// A return of 0 means OK. For the update check, cancelling or closing the dialog leaves
		// the properties untouched and skips the retry.
		int result_value = JOptionPane.showConfirmDialog(loader != null ? loader.table : null, inputPanel,
				"Proxy Authentication Required", JOptionPane.OK_CANCEL_OPTION);

		if (result_value == JOptionPane.OK_OPTION) {
			// These are JVM-wide system properties, so later HTTP connections in the process see
			// them. Blank fields are stored as empty strings.
			System.setProperty("http.proxyHost", proxyHost.getText());
			System.setProperty("http.proxyPort", proxyPort.getText());
			System.setProperty("http.proxyUser", username.getText());
			System.setProperty("http.proxyPassword", password.getText());

			// try again...
			if (loader != null)
				new RepositoryLoader(loader.table, loader.site, loader.flavorName, false)
						.start();
			else
				owner.perform((Action) null);
		} else if (loader != null) {
			new RepositoryLoader(loader.table, loader.site, loader.flavorName, true)
					.start();
		}

	}
}
