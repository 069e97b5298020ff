package com.mibefen.nalplibrary;

/**
 * {@link Platform} under the name and member names its callers use.
 */
public class b {

	/** @see Platform#isKnownPlatform() */
	public static boolean i() {
		return Platform.isKnownPlatform();
	}

	/** @see Platform#describe() */
	public static String j() {
		return Platform.describe();
	}
}
