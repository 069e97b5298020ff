package com.miretra.widgets.progress;

/**
 * Shows that work is going on.
 */
public interface BusyMonitor {

	void setBusy(boolean busy);
}
