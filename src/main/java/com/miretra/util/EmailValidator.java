/*
 * Tests whether a whole string has an e-mail address's form using one precompiled pattern,
 * rejecting null before matching.
 */
package com.miretra.util;

import java.util.regex.Pattern;

/**
 * Checks the form of e-mail addresses (local@domain.tld).
 */
public final class EmailValidator {

	/**
	 * Needs dot-separated local runs, domain labels not starting or ending with '-', and a final
	 * label of two or more letters.
	 */
	private static final Pattern ADDRESS = Pattern
			.compile("[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

	private EmailValidator() {
	}

	public static boolean isValid(String address) {
		return address != null && ADDRESS.matcher(address).matches();
	}
}
