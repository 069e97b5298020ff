/*
 * Signals a missing licence; the message is the flavor's name.
 */
package com.miretra.runner;

public class FlavorLicenseException extends FlavorException {

	public final Flavor flavor;

	public FlavorLicenseException(Flavor flavor) {
		super(flavor.getName());

		this.flavor = flavor;
	}
}
