/*
 * Exposes the Flavor that an implementing object belongs to.
 */
package com.miretra.runner;

public interface FlavorHolder {

	public Flavor getFlavor();

}
