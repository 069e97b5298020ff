package com.miretra.util.progress;

/**
 * Follows the tasks of a long job (running a flavor, reading a data file, building a model) and
 * carries its cancel flag. The base monitor only counts; subclasses report through
 * {@link #changed(ProgressTask)}.
 */
public class ProgressMonitor {

	private volatile boolean cancelled;

	public void begin(ProgressTask task) {
		task.done = 0;
		changed(task);
	}

	/**
	 * Counts one unit of work; listeners hear of it only when notify is set.
	 */
	public void step(ProgressTask task, boolean notify) {
		task.done++;
		if (notify) {
			changed(task);
		}
	}

	public void end(ProgressTask task) {
		task.done = task.total;
		changed(task);
	}

	/**
	 * Asks the job to stop; it does so at its next {@link #checkCancelled()}.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @throws AbortedException once the job has been cancelled
	 */
	public void checkCancelled() {
		if (cancelled) {
			throw new AbortedException();
		}
	}

	/**
	 * Called when a task begins, steps (with notify) or ends.
	 */
	protected void changed(ProgressTask task) {
	}
}
