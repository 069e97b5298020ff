package com.miretra.runner;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.files.FileSorter;
import com.miretra.util.license.LicenseManager;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JOptionPane;

/**
 * Loads every flavor subdirectory of the root, registers loose .lic files, then adds a chosen
 * version of each flavor name to roots.
 */
public class FlavorScanner extends ItemList {

	private final File rootDir;

	public FlavorScanner(File rootDir, LicenseManager licenseManager) throws FileNotFoundException {
		if (rootDir == null) {
			throw new IllegalArgumentException();
		}
		if (rootDir.exists() && rootDir.isDirectory()) {
			this.rootDir = rootDir;
		} else {
			throw new FileNotFoundException(rootDir.getAbsolutePath());
		}

		File[] files = rootDir.listFiles();
		// Sorted before loading, so flavors and licences are processed in the sorted order.
		FileSorter.sort(files);

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory() && DiskFlavor.isFlavorDir(files[i])) {
				try {
					items.add(new DiskFlavor(rootDir, files[i].getName(), licenseManager));
				} catch (Exception e) {
					reportLoadFailure(files[i], e);
				}
				continue;
			} else if (files[i].isFile() && files[i].getName().endsWith(".lic") && licenseManager != null) {
				try {
					licenseManager.addLicensePath(files[i].getAbsolutePath());
				} catch (Exception e) {
					// best attempt only: a failure here is not fatal
					System.err.println("[WARNING] Registration of potential licence file failed");
				}
				continue;
			}

			//ignore
		}
		//iterate through all discovered flavours, deciding which ones
		//to use in the home directory. For each flavour, find the highest
		//version number and designate that as the one to use.
		Flavor current, highest;
		// For each entry not yet in roots, all entries are compared. The strict
		// < keeps the earlier one when versions are equal.
		for (int i = 0; i < items.size(); i++) {
			current = items.get(i);
			if (!roots.contains(current)) {
				highest = current;
				//find highest
				for (int j = items.size() - 1; j >= 0; j--) {
					Flavor scanFlavour = items.get(j);
					if (highest.getName().equals(scanFlavour.getName())) {
						if (highest.getVersion().compareVersion(scanFlavour.getVersion()) < 0) {
							highest = scanFlavour;
						}
					}
				}
				if (!roots.contains(highest)) {
					roots.add(highest);
				}
			}
		}

	}

	/**
	 * Shows a modal error dialog with no parent (unless headless), then logs the stack trace. It is protected so
	 * subclasses can report differently.
	 */
	protected void reportLoadFailure(File flavorDir, Exception error) {
		// Without a display (batch and server runs) only the log tells of it.
		if (!GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(null,
				"<html>There was a problem initialising flavor " + flavorDir.getAbsolutePath() +
				".<br><br>" + error.getMessage() + "<br><br>Please contact support.",
				Branding.getBrand().getAppName(),
				JOptionPane.ERROR_MESSAGE);

		HeadwayLogger.info("Error loading flavor " + flavorDir.getName() + ". Stack trace follows");
		HeadwayLogger.logStackTrace(error);
	}

}
