package com.miretra.seaview;

/**
 * A reference to something that can be written as a single specification string.
 */
public abstract class Reference {

	/**
	 * @return the reference as a specification string.
	 */
	public abstract String toSpec();
}
