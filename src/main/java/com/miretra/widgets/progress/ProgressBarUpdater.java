/*
 * Runnable that copies a progress's maximum and value onto a task progress bar each time it is
 * run.
 */
package com.miretra.widgets.progress;

import com.miretra.util.worker.Progress;

/**
 * Shows a progress's current value on a progress bar.
 */
class ProgressBarUpdater implements Runnable {

	final TaskProgressBar bar;

	final Progress progress;

	ProgressBarUpdater(TaskProgressBar bar, Progress progress) {
		this.bar = bar;
		this.progress = progress;
	}

	@Override
	public void run() {
		// The maximum is set only when it differs, so an unchanged range isn't reset on every
		// update.
		if (bar.getMaximum() != progress.getMaximum())
			bar.setMaximum(progress.getMaximum());
		bar.setValue(progress.getValue());
	}
}
