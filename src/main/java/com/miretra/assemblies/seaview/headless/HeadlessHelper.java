package com.miretra.assemblies.seaview.headless;

/**
 * Argument names that project factories read from a headless pipe.
 */
public final class HeadlessHelper {

	/** The argument naming the local project file; the same key as OperationConstants.LOCAL_PROJECT_KEY. */
	public static final String PROJECT = OperationConstants.LOCAL_PROJECT_KEY;

	private HeadlessHelper() {
	}
}
