package com.miretra.widgets.progress;

import com.miretra.util.worker.Activity;
import com.miretra.util.worker.Progress;
import com.miretra.util.worker.ProgressListener;
import com.miretra.widgets.EventThread;

import javax.swing.JProgressBar;

/**
 * <p>
 * A progress bar that implements the {@link ProgressListener} protocol and
 * is indeterminate while an activity is running.
 * </p>
 */

public class TaskProgressBar extends JProgressBar implements ProgressListener {

	/**
	 * Starts determinate; activity callbacks toggle the indeterminate state.
	 */
	public TaskProgressBar() {

		super.setIndeterminate(false);
	}

	/**
	 * An activity has started: switch to indeterminate state.
	 */

	@Override
	public void activityStarted(Activity progress) {
		// Not marshalled to the event thread, unlike the progress callbacks; callers must already
		// be on it.
		super.setIndeterminate(true);
	}

	/**
	 * An activity has finished: leave indeterminate state.
	 */

	@Override
	public void activityFinished(Activity progress) {
		super.setIndeterminate(false);
	}

	@Override
	public void progressStarted(final Progress progress) {

		// Updates are queued on the event thread, so callers may report from a worker thread.
		EventThread.invoke(new ProgressBarStartUpdater(this, progress));

	}

	@Override
	public void progressUpdated(final Progress progress) {

		EventThread.invoke(new ProgressBarUpdater(this, progress));

	}

	/**
	 * A progress has ended: the bar is left empty.
	 */

	@Override
	public void progressEnded(final Progress progress) {

		EventThread.invoke(() -> setValue(getMinimum()));

	}

}
