package com.miretra.widgets;

import javax.swing.SwingUtilities;

/**
 * Queues work on the Swing event thread, after the events already queued (also when called on the
 * event thread, unlike {@link EventThread#invoke(Runnable)}).
 */
public class SwingTasks {

	public static void runLater(Runnable work) {
		SwingUtilities.invokeLater(work);
	}
}
