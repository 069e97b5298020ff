package com.miretra.util.progress;

/**
 * A change of a task, as told to a {@link ProgressAdapter}.
 */
public class ProgressEvent {

	public final ProgressMonitor source;

	public final ProgressTask task;

	public ProgressEvent(ProgressMonitor source, ProgressTask task) {
		this.source = source;
		this.task = task;
	}
}
