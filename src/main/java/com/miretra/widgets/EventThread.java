package com.miretra.widgets;

import javax.swing.SwingUtilities;

/**
 * Runs work on the AWT event thread.
 */
public class EventThread {

	/** Runs the work on the event thread: at once if called there, else later */
	public static void invoke(Runnable work) {
		if (SwingUtilities.isEventDispatchThread())
			work.run();
		else
			SwingUtilities.invokeLater(work);
	}
}
