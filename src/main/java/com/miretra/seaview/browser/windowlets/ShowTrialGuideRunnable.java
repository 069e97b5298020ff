/*
 * Runs on the Swing event thread to create the modal trial-guide dialog and choose its first
 * screen from the license state of the branded feature. The checks run in order expired, trial,
 * valid; an expired license also gets a listener that exits on close. A license in none of these
 * states shows a license dialog and then exits the process. Otherwise the chosen screen is sized
 * to 450 by 360, centred on the host frame and shown, blocking until it is hidden.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;

import javax.swing.JDialog;

class ShowTrialGuideRunnable implements Runnable {

	final TrialGuideCheckTask task;

	ShowTrialGuideRunnable(TrialGuideCheckTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// A fresh dialog replaces any earlier one in guide.dialog, and the button actions act on
		// whichever dialog is stored there.
		task.guide.dialog = new TrialGuideDialog(task.guide, task.guide.host.getFrame(), true);
		task.guide.dialog.setTitle(Branding.getBrand().getAppName() + ": Evaluation");

		// Expiry is tested before trial, so an expired evaluation gets the Exit button instead of
		// Continue.
		if (task.guide.license.isExpired(task.guide.getFeatureName())) {
			task.guide.dialog.setContentPane(task.guide.createExpiredPanel());
			task.guide.dialog.setTitle(Branding.getBrand().getAppName() + ": Evaluation expired");
			task.guide.dialog.addWindowListener(new ExpiredWindowListener(this));

		} else if (task.guide.license.isTrial(task.guide.getFeatureName())) {
			task.guide.dialog.setContentPane(task.guide.createTrialPanel());


		} else if (task.guide.license.isValid(task.guide.getFeatureName())) {

			// Same choice as ActivateAction: code-based licenses go to the details form, others to
			// the file picker.
			if (task.guide.license.isCodeBased())
				task.guide.dialog.setContentPane(task.guide.createDetailsPanel());
			else
				task.guide.dialog.setContentPane(task.guide.createActivatePanel());

			task.guide.dialog.setTitle(Branding.getBrand().getAppName() + ": Activation");
		}
		else {
			// No usable license: the user sees the license details or the license dialog, and the
			// process exits right after.
			if (task.guide.license.isCodeBased())
				new AboutLicense(task.guide.host, task.guide.language).showLicenseDetailsDialog(task.guide.license, task.guide.getFeatureName(), true);
			else
				new AboutLicense(task.guide.host, task.guide.language).showLicenseDialog(task.guide.license, task.guide.getFeatureName(), true);

			System.exit(1);
		}

		task.guide.dialog.setSize(450, 360);
		task.guide.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		task.guide.dialog.setResizable(false);
		task.guide.dialog.setLocationRelativeTo(task.guide.host.getFrame());

		// Modal, so this blocks until the dialog is hidden through
		// TrialGuideDialog.setVisible(false).
		task.guide.dialog.setVisible(true);


	}
}
