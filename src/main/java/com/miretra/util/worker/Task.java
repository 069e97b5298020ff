package com.miretra.util.worker;

/**
 * A task as seen by those who run it and show its state.
 */
public interface Task {

	String getName();

	boolean isCancellable();

	void cancel();

	boolean isCancelled();

	/** A message on the outcome for the user, or null */
	String getResultMessage();
}
