package com.miretra.util.progress;

/**
 * A task with no count, shown by its text only.
 */
public class ProgressMessage extends ProgressTask {

	public ProgressMessage(ProgressMonitor monitor, String text) {
		super(monitor, text, 0);
	}
}
