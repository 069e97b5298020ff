package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgList;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public abstract class UsageApplication extends com.miretra.assemblies.base.ApplicationBase {
	/**
	 * Construct a usage application using the default client.
	 * 
	 * @param args command-line arguments
	 */
	protected UsageApplication(ArgList args) {
		this(ClientContext2.getInstance(), args);
	}

	/**
	 * Construct a usage application using the specified client.
	 * 
	 * @param languagePack client plugin for various operating contexts
	 * @param args command-line arguments
	 */
	protected UsageApplication(ClientLanguagePack languagePack, ArgList args) {
		// The superclass constructor runs licensing; this warns again but never stops startup.
		super(languagePack, args);

		// Warn if we do not have a valid license
		if (getLicenseName() != null && !licenseSpace.isValid(getLicenseName())) {
			String licError = licenseSpace.getLicenseMessage(getLicenseName());

			String message = Branding.getBrand().getLicenseErrorMessage(licenseSpace.getLicenseLocation(),
							 Branding.getBrand().getBuyText(false), licError, licenseSpace.getHostId());

			HeadwayLogger.warning(message);
		}

		// as BuildService does: the pack opens projects with this application's licences
		languagePack.initialize(null, this);
	}

	protected static boolean validateProject(ProjectFactory spec, int type, ArgList args) {
		return spec.testForProject(type, args);
	}

	@Override
	protected abstract String getTitleKey();

	protected ProjectFile openProject(int type, ArgList args) {
		try {
			return languagePack.getProjectFactory().openProjectFromCli(type, args);
		}
		catch (Exception pex) {
			HeadwayLogger.logStackTrace(pex);
			// Logged here and rethrown unchanged so callers still see the failure.
			throw pex;
		}
	}

	/**
	 * Resolve a pathname to a directory.
	 * 
	 * @return the directory that exists or was created
	 */
	protected File ensureDirectory(String path, boolean create)
					throws FileNotFoundException {
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			return file;
		}
		if (file.exists()) {
			throw new IllegalArgumentException(
							file.getAbsolutePath() + " is not a directory!");
		}
		if (!create) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		else if (file.mkdirs()) {
			return file;
		}
		else {
			throw new RuntimeException(
							"Unable to create directory " + file.getAbsolutePath());
		}
	}

	// padding used by the short print methods
	public static final char[] padding = new char[16];

	static {
		Arrays.fill(padding, ' ');
	}

	public static void printEntry(String header, String body) {
		printSection(header, new String[] { body });
	}

	public static void printSection(String header, String[] paragraphs) {
		// The first paragraph follows the header, padded to 16 columns; the others are indented by
		// the padding. An empty paragraph array fails here.
		int pos = padding.length - header.length();
		HeadwayLogger.info(header + new String(padding, 0, Math.max(pos, 1)) + paragraphs[0]);
		for (int i = 1; i < paragraphs.length; i++) {
			HeadwayLogger.info(new String(padding) + paragraphs[i]);
		}
	}

	public static void printProjectSpec(ProjectFactory spec) {
		if (spec != null) {
			UsageApplication.printSection("project-spec", spec.getUsageDescription());
		}
		else {
			HeadwayLogger.info("Unable to determine project usage!");
		}
	}

	@Override
	protected boolean isDevMode() {
		// Usage applications always run in dev mode, which also makes them batch mode and skips
		// the per-user path behaviour tied to it.
		return true;
	}

	static void printExamples(ProjectFactory spec) {
		if (spec != null) {
			UsageApplication.printSection("[EXAMPLES]", spec.getCliUsageExamples());
		}
		else {
			HeadwayLogger.info("Unable to determine project [EXAMPLES]!");
		}
	}

	public static void main(String[] args) {
		UsageApplication.printProjectSpec((ProjectFactory) null);
	}
}
