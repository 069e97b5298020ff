package com.miretra.util.tasks;

/**
 * Thrown when a task was cancelled before it could end.
 */
public class TaskCancelledException extends RuntimeException {

	public TaskCancelledException() {
		super("Task cancelled");
	}
}
