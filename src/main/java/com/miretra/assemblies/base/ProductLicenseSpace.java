/*
 * Manages license files with the brand's suffix in a directory, rejecting any license whose
 * language property differs, ignoring case, from the application's, and adding client, publisher
 * or developer features.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.seaview.FileLicenseManager;
import com.miretra.util.license.License;

import java.io.File;
import java.util.Set;

public class ProductLicenseSpace extends FileLicenseManager {

	private final String language;

	/**
	 * @param dir
	 * @param language
	 * @param licenseName
	 */
	public ProductLicenseSpace(File dir, String language, String licenseName) {
		super(dir, licenseName, Branding.getBrand().getLicenseFileSuffix());
		// Lowercased once here so getLicenseError can compare it against the lowercased license
		// language; a null language fails every license that names one.
		this.language = (language == null) ? null : language.toLowerCase();
	}

	/**
	 * @see com.miretra.seaview.FileLicenseManager#getLicenseError(com.miretra.util.license.License)
	 */
	@Override
	protected String getLicenseError(License details) {

		String detLanguage = details.getProperty("language");

		if( detLanguage != null){
			detLanguage = detLanguage.toLowerCase();
		}
		
		// A license with no language property passes; a license marked "EN" passes an application
		// given "en".
		if( detLanguage != null && !detLanguage.equals(language)){
			if(!detLanguage.equals(language))
				return  "You are trying to invoke \""+language+"\" but your license is for \"" + detLanguage+ "\".";
				

			return "Not valid for this application.";
			
		}

		return null;
	}

	/**
	 * @see com.miretra.seaview.FileLicenseManager#parseFeatures(com.miretra.util.license.License)
	 */
	@Override
	protected Set parseFeatures(License details) {

		Set features = super.parseFeatures(details);
		String fileName = details.getProperty("filename");

		if (fileName != null) {
			// Prefix match, so "client.lic.old" also gives the client feature; client is tested
			// before publisher.
			if (fileName.startsWith("client.lic"))
				features.add("client");
			else if (fileName.startsWith("publisher"))
				features.add("publisher");
		}

		if (details.getProperty("local-flavors") != null)
			features.add("developer");

		return features;
	}

}
