package com.miretra.widgets;

import javax.swing.SwingUtilities;

/**
 * Runs work after the current event: on the Swing event thread or on a thread of its own.
 */
public class BackgroundRunner {

	/**
	 * @param onEventThread true to run the work on the Swing event thread (after the pending
	 *            events), false to run it on a new daemon thread
	 */
	public static void start(Runnable work, boolean onEventThread) {
		if (onEventThread) {
			SwingUtilities.invokeLater(work);
		} else {
			Thread t = new Thread(work, "background");
			t.setDaemon(true);
			t.start();
		}
	}
}
