package com.miretra.widgets.progress;

import com.miretra.util.worker.Progress;

/**
 * Sets a progress bar up for a progress that starts: its range and value.
 */
class ProgressBarStartUpdater implements Runnable {

	final TaskProgressBar bar;

	final Progress progress;

	ProgressBarStartUpdater(TaskProgressBar bar, Progress progress) {
		this.bar = bar;
		this.progress = progress;
	}

	@Override
	public void run() {
		bar.setIndeterminate(false);
		bar.setMinimum(0);
		bar.setMaximum(progress.getMaximum());
		bar.setValue(progress.getValue());
	}
}
