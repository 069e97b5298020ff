package com.miretra.util.naming;

/**
 * Raised for a name that cannot be resolved.
 */
public class NamingException extends Exception {

	public NamingException(String message) {
		super(message);
	}
}
