package com.miretra.util.tasks;

import com.miretra.util.worker.ProgressListener;
import com.miretra.util.worker.Task;

/**
 * A piece of work to run off the caller's thread: either on a thread of its own ({@link #start()})
 * or through a ThreadWorkerController, which shows its progress. Subclasses override
 * {@link #execute()}, or {@link #runTask()} to return a result whose text becomes the result
 * message.
 */
public class BackgroundTask implements Runnable, Task {

	private final String name;

	private final boolean cancellable;

	private final boolean blocking;

	private volatile boolean cancelled;

	private volatile String resultMessage;

	private volatile ProgressListener listener;

	/**
	 * A cancellable, non-blocking task named after its class.
	 */
	public BackgroundTask() {
		this(null, true, false);
	}

	/**
	 * @param blocking whether whoever runs the task through a controller waits for its end
	 */
	public BackgroundTask(String name, boolean cancellable, boolean blocking) {
		this.name = name != null ? name : getClass().getSimpleName();
		this.cancellable = cancellable;
		this.blocking = blocking;
	}

	/**
	 * Runs the task on a new thread.
	 */
	public void start() {
		new Thread(this, name).start();
	}

	@Override
	public void run() {
		execute();
	}

	/**
	 * The work; by default it runs {@link #runTask()} and keeps the text of its result.
	 */
	protected void execute() {
		Object result = runTask();
		resultMessage = result == null ? null : result.toString();
	}

	protected Object runTask() {
		return null;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean isCancellable() {
		return cancellable;
	}

	public boolean isBlocking() {
		return blocking;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getResultMessage() {
		return resultMessage;
	}

	/**
	 * Sets who is told of the progress this task reports.
	 */
	public void setProgressListener(ProgressListener l) {
		listener = l;
	}

	protected void startProgress(TaskProgress p) {
		p.value = 0;
		ProgressListener l = listener;
		if (l != null) {
			l.activityStarted(p);
			l.progressStarted(p);
		}
	}

	/**
	 * Counts one step done.
	 * 
	 * @param checkCancel if true and the task was cancelled, throws TaskAbortedException instead
	 */
	protected void advanceProgress(TaskProgress p, boolean checkCancel) {
		if (checkCancel && cancelled)
			throw new TaskAbortedException();
		p.value++;
		ProgressListener l = listener;
		if (l != null)
			l.progressUpdated(p);
	}

	protected void finishProgress(TaskProgress p) {
		p.value = p.getMaximum();
		ProgressListener l = listener;
		if (l != null) {
			l.progressEnded(p);
			l.activityFinished(p);
		}
	}
}
