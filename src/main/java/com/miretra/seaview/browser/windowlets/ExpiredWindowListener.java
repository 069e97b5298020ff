/*
 * Exits the process with status 1 when the expired-evaluation dialog closes while the feature's
 * license is still not valid.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExpiredWindowListener extends WindowAdapter {

	final ShowTrialGuideRunnable runnable;

	ExpiredWindowListener(ShowTrialGuideRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		if (!runnable.task.guide.license.isValid(runnable.task.guide.getFeatureName()))
			System.exit(1);
	}
}
