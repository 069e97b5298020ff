package com.miretra.assemblies.seaview.headless;

/**
 * Thrown by a check operation whose check fails (violations, new XS, ...); it stops the pipe.
 */
public class S101HeadlessRuntimeException extends RuntimeException {

	public S101HeadlessRuntimeException(String message) {
		super(message);
	}
}
