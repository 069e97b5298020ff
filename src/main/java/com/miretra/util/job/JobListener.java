package com.miretra.util.job;

/**
 * Receives the life-cycle notifications of jobs.
 */
public interface JobListener {

	void jobStarted(Job job);

	void jobMessage(Job job, String message);

	void jobStopped(Job job);

	void jobFinished(Job job);

	void jobFailed(Job job, Throwable t);
}
