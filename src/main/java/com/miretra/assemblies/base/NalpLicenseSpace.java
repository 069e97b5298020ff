package com.miretra.assemblies.base;

import java.io.File;

/**
 * The licence space served by the NALP licence server for an application: licence directory,
 * language, licence name, version label, build number, title, program directory and whether
 * failures throw (batch mode).
 */
public class NalpLicenseSpace extends NalpLicenseManager {

	public NalpLicenseSpace(File dir, String language, String licenseName, String version, String build, String title,
			File appDir, boolean batchMode) {
		super(dir, language, licenseName, version, build, title, appDir, batchMode);
	}

	@Override
	public boolean isCodeBased() {
		return true;
	}

	/**
	 * @return true if the user has registered a licence code
	 */
	@Override
	public boolean isRegistered() {
		String code = getLicenseProperty("licensecode");
		return code != null && code.trim().length() > 0;
	}
}
