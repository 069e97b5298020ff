package com.miretra.util.worker;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.util.tasks.TaskAbortedException;
import com.miretra.util.tasks.TaskCancelledException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs tasks, each on a worker thread of its own, and tells its task and progress listeners
 * about them. The task started last, while it runs, is the {@link #worker}.
 */
public class ThreadWorkerController {

	/** The task started last while it runs, else null (so a Cancel button knows when to turn off) */
	public volatile Task worker;

	private final boolean daemon;

	private final List<TaskListener> taskListeners = new CopyOnWriteArrayList<>();

	private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();

	private final ProgressListener dispatcher = new ProgressListener() {
		public void activityStarted(Activity a) {
			progressListeners.forEach(l -> l.activityStarted(a));
		}

		public void activityFinished(Activity a) {
			progressListeners.forEach(l -> l.activityFinished(a));
		}

		public void progressStarted(Progress p) {
			progressListeners.forEach(l -> l.progressStarted(p));
		}

		public void progressUpdated(Progress p) {
			progressListeners.forEach(l -> l.progressUpdated(p));
		}

		public void progressEnded(Progress p) {
			progressListeners.forEach(l -> l.progressEnded(p));
		}
	};

	/**
	 * @param daemon whether the worker threads are daemon threads (they do not keep the program
	 *            running)
	 */
	public ThreadWorkerController(boolean daemon) {
		this.daemon = daemon;
	}

	public void addTaskListener(TaskListener l) {
		taskListeners.add(l);
	}

	public void addProgressListener(ProgressListener l) {
		progressListeners.add(l);
	}

	/**
	 * Runs the task on a new worker thread. For a blocking task this waits until it ends, and
	 * rethrows its failure, or throws TaskCancelledException if it was cancelled.
	 */
	public void run(BackgroundTask task) throws InterruptedException {
		if (task.isCancelled())
			throw new TaskCancelledException();
		RuntimeException[] failure = new RuntimeException[1];
		Thread t = new Thread(() -> {
			worker = task;
			task.setProgressListener(dispatcher);
			taskListeners.forEach(l -> l.taskStarted(task));
			try {
				task.run();
			} catch (RuntimeException | Error e) {
				if (e instanceof TaskAbortedException && task.isCancelled())
					return;
				HeadwayLogger.warning(task.getName() + " failed: " + e);
				failure[0] = e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
			} finally {
				boolean ok = failure[0] == null && !task.isCancelled();
				if (worker == task)
					worker = null;
				taskListeners.forEach(l -> l.taskFinished(task, ok));
			}
		}, task.getName());
		t.setDaemon(daemon);
		t.start();
		if (task.isBlocking()) {
			t.join();
			if (failure[0] != null)
				throw failure[0];
			if (task.isCancelled())
				throw new TaskCancelledException();
		}
	}
}
