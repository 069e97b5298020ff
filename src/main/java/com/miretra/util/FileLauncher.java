package com.miretra.util;

import java.awt.Desktop;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Opens files and folders with the desktop's default program (e.g. a folder in the file manager).
 */
public class FileLauncher {

	/**
	 * Opens the file; if that fails, shows its path in a message so the user can open it by hand.
	 */
	public static void open(File file) {
		try {
			Desktop.getDesktop().open(file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Please open " + file.getAbsolutePath() + "\n(" + e.getMessage() + ")");
		}
	}
}
