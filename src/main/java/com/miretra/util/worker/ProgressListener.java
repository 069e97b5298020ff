package com.miretra.util.worker;

/**
 * Receives the activities and progress that tasks report.
 */
public interface ProgressListener {

	void activityStarted(Activity activity);

	void activityFinished(Activity activity);

	void progressStarted(Progress progress);

	void progressUpdated(Progress progress);

	void progressEnded(Progress progress);
}
