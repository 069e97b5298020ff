package com.miretra.util.trial;

import java.io.File;

/**
 * Trial licences embedded in the program. None ships with this build, so no one is eligible and
 * nothing can be installed.
 */
public class TrialLicenses {

	private static final String NONE = "No trial licence is available in this build";

	/**
	 * Checks whether this user and machine may have a trial licence.
	 *
	 * @throws TrialLicenseException always: no trial licence is available
	 */
	public static void checkEligibility(File optionsDir, String iniName, File logsDir, String logName, File appDir)
			throws TrialLicenseException {
		throw new TrialLicenseException(NONE);
	}

	/**
	 * Writes the embedded trial licence for the feature to the given file.
	 *
	 * @throws TrialLicenseException always: no trial licence is available
	 */
	public static void install(String path, String licenseName, String packId, Object options) throws TrialLicenseException {
		throw new TrialLicenseException(NONE);
	}
}
