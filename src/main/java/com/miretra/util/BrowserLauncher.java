package com.miretra.util;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Opens links (web pages, mailto:) in the desktop's browser or mail program.
 */
public class BrowserLauncher {

	/**
	 * Opens the URL; if that fails, shows it in a message relative to the parent (may be null) so
	 * the user can open it by hand.
	 */
	public static void openUrl(Component parent, String url) {
		try {
			URI uri = new URI(url);
			Desktop d = Desktop.getDesktop();
			if ("mailto".equalsIgnoreCase(uri.getScheme()))
				d.mail(uri);
			else
				d.browse(uri);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent, "Please open " + url + "\n(" + e.getMessage() + ")");
		}
	}
}
