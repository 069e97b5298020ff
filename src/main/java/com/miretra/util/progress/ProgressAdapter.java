package com.miretra.util.progress;

/**
 * A monitor that tells {@link #progressChanged(ProgressEvent)} of every change; that method does
 * nothing here, so subclasses override it.
 */
public class ProgressAdapter extends ProgressMonitor {

	@Override
	protected void changed(ProgressTask task) {
		progressChanged(new ProgressEvent(this, task));
	}

	public void progressChanged(ProgressEvent event) {
	}
}
