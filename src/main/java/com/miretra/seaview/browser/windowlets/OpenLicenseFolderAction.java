/*
 * Button listener that passes the file given at construction to FileLauncher.open each time it is
 * clicked.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.FileLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenLicenseFolderAction implements ActionListener {

	final File file;

	final AboutLicense about;

	OpenLicenseFolderAction(AboutLicense about, File file) {
		this.about = about;
		this.file = file;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FileLauncher.open(file);
	}
}
