package com.miretra.util;

/**
 * Raised when a model tree cannot be built or processed.
 */
public class TreeException extends RuntimeException {

	public TreeException(String message) {
		super(message);
	}
}
