/*
 * Accepts a file name only when it ends with the current brand's license file suffix; the suffix
 * is looked up again on every call.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;

import java.io.File;
import java.io.FilenameFilter;

class LicenseFileFilter implements FilenameFilter {

	final ApplicationBase owner;

	LicenseFileFilter(ApplicationBase application) {
		owner = application;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(Branding.getBrand().getLicenseFileSuffix());
	}
}
