package com.miretra.util.progress;

/**
 * Thrown when a job stops early: cancelled by the user or refused (e.g. an unlicensed flavor).
 */
public class AbortedException extends RuntimeException {

	public AbortedException() {
		super("Aborted");
	}
}
