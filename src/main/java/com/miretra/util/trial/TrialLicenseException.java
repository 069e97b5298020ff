package com.miretra.util.trial;

/**
 * A trial licence cannot be made.
 */
public class TrialLicenseException extends Exception {

	public TrialLicenseException(String message) {
		super(message);
	}
}
