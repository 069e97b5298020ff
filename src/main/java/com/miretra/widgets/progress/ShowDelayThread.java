package com.miretra.widgets.progress;

import com.miretra.widgets.EventThread;

/**
 * Waits for the delay of the busy indicator before showing it.
 */
class ShowDelayThread extends Thread {

	final boolean show;

	final BusyIndicator owner;

	ShowDelayThread(BusyIndicator owner, boolean show) {

		this.owner = owner;

		this.show = show;

		setPriority(Thread.NORM_PRIORITY);

	}

	@Override
	public void run() {

		// After the delay the indicator is shown only if still busy, so short jobs never flash it.
		// An interrupt skips showing.
		if (show && owner.delay > 0) {

			try {

				sleep(owner.delay);

				// If we are still showing then ok

				if (!owner.busy) return;

			} catch (InterruptedException ie) {
				return;
			}
		}

		Runnable runnable = new Runnable() {

			public void run() {

				// Reads the current busy flag rather than the one this thread was started with, so
				// the latest state wins.
				owner.setVisible(owner.busy);

			}
		};

		EventThread.invoke(runnable);

	}

}
