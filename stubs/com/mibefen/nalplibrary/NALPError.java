package com.mibefen.nalplibrary;

/**
 * Stand-in for the licence vendor's NALP error: a failed call into the licensing library, with
 * its error code.
 */
public class NALPError extends Error {

	private final int errorCode;

	public NALPError(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}

	@Override
	public String toString() {
		return "NALPError " + errorCode + ": " + getMessage();
	}
}
