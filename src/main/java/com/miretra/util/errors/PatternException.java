package com.miretra.util.errors;

/**
 * Raised for a pattern that cannot be parsed or resolved.
 */
public class PatternException extends Exception {

	public PatternException(String message) {
		super(message);
	}
}
