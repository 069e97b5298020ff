package com.miretra.util.progress;

/**
 * One task of a job: its text and how many of its total units are done.
 */
public class ProgressTask {

	public final ProgressMonitor monitor;

	public final String text;

	public final int total;

	int done;

	public ProgressTask(ProgressMonitor monitor, String text, int total) {
		this.monitor = monitor;
		this.text = text;
		this.total = total;
	}

	@Override
	public String toString() {
		return total > 0 ? text + " (" + done + "/" + total + ")" : text;
	}
}
