package com.miretra.assemblies.seaview.any;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ProxyAuthPrompt implements Runnable {

	final RepositoryLoader loader;

	ProxyAuthPrompt(RepositoryLoader loader) {
		this.loader = loader;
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
		JTextField password = new JTextField();
		inputPanel.add(password);

		int result_value = JOptionPane.showConfirmDialog(loader.table, inputPanel,
				"Proxy Authentication Required", JOptionPane.OK_CANCEL_OPTION);

		if (result_value == JOptionPane.OK_OPTION) {
			System.setProperty("http.proxyHost", proxyHost.getText());
			System.setProperty("http.proxyPort", proxyPort.getText());
			System.setProperty("http.proxyUser", username.getText());
			System.setProperty("http.proxyPassword", password.getText());
            new RepositoryLoader(loader.table, loader.site, loader.flavorName, false)
					.start();
		} else {
            new RepositoryLoader(loader.table, loader.site, loader.flavorName, true)
					.start();
		}

	}
}
