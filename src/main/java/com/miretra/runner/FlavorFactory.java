package com.miretra.runner;

import com.miretra.util.env.Environment;

public interface FlavorFactory {

	/**
	 * Builds a flavor from a directory. Any failure is passed on as a checked exception.
	 */
	public Flavor createFlavor(String dir, Environment parent) throws Exception;

}
