package com.miretra.util.worker;

/**
 * Told when tasks start and end.
 */
public interface TaskListener {

	void taskStarted(Task task);

	/**
	 * @param success false if the task failed or was cancelled
	 */
	void taskFinished(Task task, boolean success);
}
