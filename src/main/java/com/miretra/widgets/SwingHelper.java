package com.miretra.widgets;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Swing thread helpers.
 */
public final class SwingHelper {

	private SwingHelper() {
	}

	/**
	 * Runs the job on the event thread and waits for it; what the job throws is thrown here.
	 */
	public static void runInEventThread(Runnable job) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			job.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(job);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}
}
