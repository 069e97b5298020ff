/*
 * Background task that only hands ShowTrialGuideRunnable to the Swing event thread, where the
 * trial-guide dialog is built and shown.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.tasks.BackgroundTask;

import javax.swing.SwingUtilities;

class TrialGuideCheckTask extends BackgroundTask {

	final TrialGuide guide;

	TrialGuideCheckTask(TrialGuide guide) {
		this.guide = guide;
	}

	@Override
	public void execute() {
		SwingUtilities.invokeLater(new ShowTrialGuideRunnable(this));
	}
}
