/*
 * Builds the modal dialog that shows licence details, with content supplied by the caller. OK
 * disposes of the dialog. When saving is enabled, a Save button asks the licence manager to save
 * its state.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.util.license.LicenseManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The modal dialog showing the licence details (of a licence code); with saving enabled the user
 * can also save the licence space's state.
 */
class LicenseTextDialog extends JDialog {

	LicenseTextDialog(AboutLicense about, JScrollPane content, final LicenseManager license, boolean enableSave) {
		// The dialog is owned by the about component's frame and blocks it while open.
		super(about.controller.getFrame(), Branding.getBrand().getAppName() + ": License", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (enableSave)
			buttons.add(new JButton(new AbstractAction("Save") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Saving leaves the dialog open; only OK or closing the window disposes of it.
					license.save();
				}
			}));
		buttons.add(new JButton(new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(content, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		// Packing comes before centring on the owner so the dialog is placed at its final size.
		setLocationRelativeTo(getOwner());
	}
}
