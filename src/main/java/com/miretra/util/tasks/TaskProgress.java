package com.miretra.util.tasks;

import com.miretra.util.worker.Progress;

/**
 * The progress of a {@link BackgroundTask} through a known number of steps; the task reports it
 * with startProgress, advanceProgress and finishProgress.
 */
public class TaskProgress implements Progress {

	final BackgroundTask task;

	private final String description;

	private final int maximum;

	volatile int value;

	public TaskProgress(BackgroundTask task, String description, int maximum) {
		this.task = task;
		this.description = description;
		this.maximum = maximum;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getMaximum() {
		return maximum;
	}

	@Override
	public int getValue() {
		return value;
	}
}
