/*
 * Builds the modal licence dialog, with content supplied by the caller and a row of buttons
 * underneath. One button opens the licence folder. When saving is enabled, another copies a
 * licence file the user picks into that folder and makes the licence manager re-read it. OK closes
 * the dialog.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.CopyFile;
import com.miretra.util.license.LicenseManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The modal dialog telling why a file licence is missing or invalid. It can open the licence
 * folder and, with saving enabled, install a licence file the user picks into that folder.
 */
class LicenseFileDialog extends JDialog {

	final AboutLicense about;

	final LicenseManager license;

	LicenseFileDialog(AboutLicense about, JScrollPane content, final LicenseManager license, boolean enableSave) {
		super(about.controller.getFrame(), Branding.getBrand().getAppName() + ": License", true);
		this.about = about;
		this.license = license;
		// Closing the window disposes of the dialog, the same as pressing OK.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton folder = new JButton("Open license folder");
		// The folder button is given the licence location as it stood when the dialog was built.
		folder.addActionListener(new OpenLicenseFolderAction(about, new File(license.getLicenseLocation())));
		buttons.add(folder);
		if (enableSave)
			buttons.add(new JButton(new AbstractAction("Install license file...") {
				@Override
				public void actionPerformed(ActionEvent e) {
					installLicenseFile();
				}
			}));
		JButton ok = new JButton(new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(ok);
		// Pressing Enter triggers OK, which disposes of the dialog.
		getRootPane().setDefaultButton(ok);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(content, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		// The dialog is packed before it is centred, so it is centred at its final size.
		setLocationRelativeTo(getOwner());
	}

	/** Copies the chosen licence file into the licence folder and re-reads the licences */
	void installLicenseFile() {
		JFileChooser fc = new JFileChooser();
		String suffix = Branding.getBrand().getLicenseFileSuffix();
		// FileNameExtensionFilter expects extensions without a leading dot, so one leading dot is
		// removed from the brand's suffix when present.
		fc.setFileFilter(new FileNameExtensionFilter("License files", suffix.startsWith(".") ? suffix.substring(1) : suffix));
		// If the chooser is cancelled or closed, nothing is copied or refreshed.
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File src = fc.getSelectedFile();
		try {
			// The file keeps its own name in the licence folder.
			new CopyFile(src, new File(license.getLicenseLocation(), src.getName()));
			// Licences are re-read only after the copy step returns without error.
			license.refresh();
			JOptionPane.showMessageDialog(this, "The license file has been installed.");
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			JOptionPane.showMessageDialog(this, "Cannot install the license file: " + e.getMessage(), getTitle(),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
