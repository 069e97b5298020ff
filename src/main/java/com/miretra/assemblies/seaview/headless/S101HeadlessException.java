package com.miretra.assemblies.seaview.headless;

/**
 * A checked failure of a headless operation that must stop the pipe (see S101Headless.mainX).
 */
public class S101HeadlessException extends Exception {

	public S101HeadlessException(String message) {
		super(message);
	}
}
