/*
 * Checked exception carrying a message about a flavor problem.
 */
package com.miretra.runner;

public class FlavorException extends Exception {

	public FlavorException(String name) {
		super(name);
	}

}
