package com.miretra.util.tasks;

/**
 * Thrown inside a task to stop it when it notices that it was cancelled.
 */
public class TaskAbortedException extends RuntimeException {

	public TaskAbortedException() {
		super("Task aborted");
	}
}
