package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.Paths;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.Constants;
import com.miretra.util.Resources;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.CopyFile;
import com.miretra.util.io.StreamGobbler;
import com.miretra.widgets.application.Application;
import com.miretra.widgets.application.AppInfo;
import com.miretra.widgets.application.Version;
import com.miretra.widgets.icons.ImageIconProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;

public abstract class ApplicationBase extends Application {

	public static final Version appVersion = new Version(4, 2, 12621, null);

	public static final Long buildTimestamp = new Long("1501578175685");
	protected final String targetPath;
	public final File targetFile;

	protected final Resources localOverrides;
	public final ClientLanguagePack languagePack;

	public com.miretra.util.license.LicenseManager licenseSpace;

	protected final boolean devMode = isDevMode();

	com.miretra.seaview.metrics.config.MetricsConfiguration metricsConfig;

	private static final SAXBuilder xmlBuilder = new SAXBuilder();

	static {
		// Config files are never allowed to pull in external entities
		xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	protected final File optionsDir;
	protected final File logsDir;
	private String licenseDirectory;

	protected abstract String getTitleKey();

	protected abstract String getLicenseName();

	protected ApplicationBase(ArgList args) {
		this(ClientContext2.getInstance(), args);
	}

	protected ApplicationBase(ClientLanguagePack languagePack, ArgList args) {
		this(languagePack, args, true);
	}

	protected ApplicationBase(ClientLanguagePack languagePack, ArgList args, boolean loadMetrics) {

		this.languagePack = languagePack;

		if (args.hasOption("mode"))
			Constants.setMode(args.getOptionValue("mode").toLowerCase());
		else
			Constants.setMode("default");

		// The language pack must be set first: the title, log paths and license lookup all read
		// its id.
		String title = languagePack.getString(getTitleKey());
		if (args.hasOption("title"))
			title = args.getOptionValue("title");

		// Defaults go in before the icon provider, application info and resources installed below.
		setOptions(Application.getDefaults());

		String imagePath = !args.hasOption("noicon")
				? Branding.getBrand().getSmallLogoPath(languagePack.getId())
				: null;

		AppInfo appinfo = new AppInfo(title, title, appVersion, imagePath);

		/**
		 * Register our ImageIconProvider.
		 */
		setIconProvider(new ImageIconProvider(Resources.forPath("/images/")), true);

		// Logging is set up before anything else logs, so later startup messages land in this
		// directory.
		logsDir = Paths.getLogsPath(getAppDir(), devMode, getDialogs().getTitle(), Branding.getBrand().getProjectVendor(),
				this.languagePack.getId());

		/**
		 * Log file names are derived from the language pack and the brand.
		 */
		HeadwayLogger.addFileHandler(logsDir.getAbsolutePath(), getLogFilename(),
				buildLogFilename(".viewer"));

		HeadwayLogger.info("Logs directory: " + logsDir);

		optionsDir = Paths.getOptionsPath(getAppDir(), devMode, getDialogs().getTitle(), Branding
				.getBrand().getProjectVendor(), this.languagePack.getId());

		HeadwayLogger.info("Options directory: " + optionsDir);

		// Installed after logging starts; the flag passed is the negation of dev mode.
		setInfo(appinfo, !devMode);

		HeadwayLogger.info("Starting up " + appinfo.toString());
		HeadwayLogger.info("Mode: " + Constants.getMode());
		HeadwayLogger.summary(getClass().getName(), appVersion.toString(), Branding.getBrand().getClass()
				.getName(), ClientContext2.getInstance().getClass().getName());

		// Metrics load only in the "default" mode, even when the caller asked for them; any other
		// mode turns loading off.
		if (loadMetrics)
			loadMetrics = "default".equals(Constants.getMode()) ? true : false;

		HeadwayLogger.info("Load metrics: " + loadMetrics);

		if (args.hasOption("licensedirectory")) {
			licenseDirectory = args.getOptionValue("licensedirectory");
			HeadwayLogger.info("licensedirectory set to: " + licenseDirectory);
		}

		// Licensing runs before the startup script and resource setup, and may end in
		// checkLicense, which throws in batch mode on an invalid license.
		initLicensing(args.hasOption("licenseInfo"));

		runStartupScript();

		setResources(Resources.forPath("/"), false);

		// Overrides come from the per-user options directory; openResource and getResourceUrl
		// consult it before the superclass.
		localOverrides = Resources.forDirectory(Paths.getOptionsPath(getAppDir(), devMode, getDialogs().getTitle(), Branding.getBrand()
				.getProjectVendor(), languagePack.getId()));

		// This can end the process with exit code 1 before metrics or the target file are handled.
		checkJavaVersion();

		if (loadMetrics) {
			loadMetricsConfig(null);
		}

		/**
		 * Handle any parameters given
		 */

		targetPath = args.getArgumentCount() > 0 ? args.getArgument(0).value : null;

		File targetFile = null;

		if (targetPath != null) {

			try {
				targetFile = new File(targetPath);
			} catch (Exception ignored) {
			}
		}

		this.targetFile = targetFile;

		setAttribute("publisher", S101Publisher.class);
	}

	/**
	 * Chooses the license space: an explicit directory, else the per-application path with files
	 * copied over from the v3.3 location when the new one is empty, then the brand's space, the
	 * file-based space, a NALP space, or a generated trial.
	 */
	protected void initLicensing(boolean logInfo) {

		/**
		 * Start with the current Viewer license area
		 * 
		 */
		File dir = null;
		if (licenseDirectory != null) {
			dir = new File(licenseDirectory);
		}
		else {
			dir = Paths.getLicensePath(getAppDir(), devMode, getDialogs().getTitle(), Branding.getBrand().getProjectVendor(),
					languagePack.getId());

			// Have we not found any licences? Was there a licence installed under v3.3?
			if (dir.list(new LicenseFileFilter(this)).length == 0) {
				File oldDir = Paths.getV33LicensePath(getAppDir());
				if (oldDir != null && oldDir.exists() && oldDir.list(new LicenseFileFilter(this)).length > 0) {
					try {
						File[] oldFiles = oldDir.listFiles(new LicenseFileFilter(this));
						for (int i = 0; i < oldFiles.length; i++) {
							File oldFile = oldFiles[i];
							File newFile = new File(dir, oldFile.getName());
							new CopyFile(oldFile, newFile);
						}
					}
					catch (Exception e) {
						HeadwayLogger.info("Could not migrate some license files to new location " + dir.getAbsolutePath() + ". Using old location " + oldDir.getAbsolutePath());
						// If any copy fails, licenses are read from the old directory rather than
						// from a partly copied new one.
						dir = oldDir;
					}
				}
			}

		}
		String name = getLicenseName();

		licenseSpace = Branding.getBrand().getPrimaryLicenseSpace(dir, languagePack.getLanguage(), name);

		HeadwayLogger.info("Checking license spaces ... " + dir);

		if (licenseSpace != null)
			HeadwayLogger.info("currentLicenseSpace " + licenseSpace);

		// The fallbacks below run only when the brand supplies no primary license space.
		if (licenseSpace == null) {

			/**
			 * Create a license area that looks in the license directory of
			 * the application
			 */
			ProductLicenseSpace s101Space = new ProductLicenseSpace(dir, languagePack.getLanguage(),
					name);

			licenseSpace = s101Space;

			/**
			 * See if the S101LicenseSpace is enough for your needs. If not then we will
			 * check NALP level space.
			 */

			HeadwayLogger.info("Reloading license spaces...");
			
			s101Space.refresh();
			
			HeadwayLogger.info(" Confirming license config: WHNL is: " + com.mibefen.nalplibrary.b.i());
			
			HeadwayLogger.info(" Confirming license config: ICON is: " + Branding.getBrand().isConfiguredOnNALP());
			
			HeadwayLogger.info(" Confirming license config: !current: " + !s101Space.isLicensed(name));
			
			
			// NALP is tried only when its library is present, the brand is configured for it, and
			// the file-based space has no current license.
			if (com.mibefen.nalplibrary.b.i() && Branding.getBrand().isConfiguredOnNALP()
					&& !s101Space.isLicensed(name)) {

				HeadwayLogger.info("Trying NALPLicenseSpace ...");

				try {

					// Set from isDevMode(), which also supplies the batch-mode default.
					com.mibefen.nalplibrary.c.a = isDevMode();

					HeadwayLogger.info("Using NALPLicenseSpace ... (batch mode is "
							+ com.mibefen.nalplibrary.c.a + ")");

					NalpLicenseSpace nalpSpace = new NalpLicenseSpace(dir, languagePack.getLanguage(), name, getInfo().getVersion().getMajorMinor(), getInfo().getVersion()
							.getPatch()
							+ "", getInfo().getName() + " - Build " + getInfo().getVersion().toString(), getAppDir(),
							 isBatchMode());

					// An unusable NALP space is released, leaving the file-based space in effect.
					if (nalpSpace.isLicensed(name) || nalpSpace.isRegistered())
						licenseSpace = nalpSpace;
					else
						nalpSpace.shutdown();
				}
				catch (Error e) {
					// In dev mode a NALP failure stops startup; otherwise it is logged and the
					// file-based space stays.
					if ( devMode)
						throw new RuntimeException(e);
					HeadwayLogger.logStackTrace(e);
					HeadwayLogger.info(com.mibefen.nalplibrary.b.j());
				}
				catch (Exception e) {
					if ( devMode)
						throw new RuntimeException(e);
					HeadwayLogger.logStackTrace(e);
					HeadwayLogger.info(com.mibefen.nalplibrary.b.j());
				}

				if (!licenseSpace.isLicensed(name)) {

					// Might we allow trial generation?
					if (allowsTrialLicense() && s101Space.getLicenseFileCount() == 0)
					{
						try {
							String error = licenseSpace.getErrorMessage(name, false);
							HeadwayLogger.warning("Might attempt to generate a trial license because: " + error);


							// Only this status message leads to a trial; any other error leaves
							// the unlicensed space in place.
							if (error != null && error.contains("already been activated")) {

								com.miretra.util.trial.TrialLicenses.checkEligibility(optionsDir, getIniFilename(),
										logsDir, getLogFilename(), getAppDir());

								// Install the embedded trial into the location where the
								// other licenses were looked for.
								com.miretra.util.trial.TrialLicenses.install(
										s101Space.getLicenseLocation() + File.separator + "embedded-trial.lic", getLicenseName(), languagePack.getId(), null);

								// Is the new license file working?
								s101Space.refresh();
								if (s101Space.isLicensed(name)) {
									// Use the S101LicenseSpace
									licenseSpace = s101Space;
								}
							}
						}
						catch (Exception e) {
							if (e instanceof com.miretra.util.trial.TrialLicenseException) {
								HeadwayLogger.info("Trial license generation check failed: "
										+ e.getMessage());
							}
							else {
								HeadwayLogger.info("Exception generating trial licence: "
										+ e.getMessage());
							}
						}
					}
				}
			}

			if (licenseSpace == s101Space) {
				HeadwayLogger.info("Using S101LicenseSpace ...");
				HeadwayLogger.info("DEBUG: weHaveNALPLibraries ... " + com.mibefen.nalplibrary.b.i());
				HeadwayLogger.info("DEBUG: isConfiguredOnNALP ... "
								+ Branding.getBrand().isConfiguredOnNALP());

				if (Branding.getBrand().isConfiguredOnNALP())
					HeadwayLogger.info(com.mibefen.nalplibrary.b.j());
			}
		}

		// licenseSpace is never null here: every path above assigns a space.
		if (logInfo)
			licenseSpace.setVerbose(true);

		setAttribute("licenses", licenseSpace);

		// this checks the app license
		if (name != null)
			checkLicense(name);
	}

	/**
	 * @return true if the license can generate trials when needed
	 */
	protected boolean allowsTrialLicense() {
		// Off by default; subclasses override to permit trial generation.
		return false;
	}

	protected void releaseLicense() {
		com.miretra.util.license.LicenseManager space = getLicenseSpace();
		if (space != null)
			space.shutdown();
	}

	// returns success code
	public boolean checkLicense(String licenseName) {

		licenseSpace.refresh();

		if (!licenseSpace.isValid(licenseName)) {

			String licError = licenseSpace.getLicenseMessage(licenseName);

			String message = Branding.getBrand().getLicenseErrorMessage(licenseSpace.getLicenseLocation(),
					Branding.getBrand().getBuyText(false), licError, licenseSpace.getHostId());

			if (isBatchMode()) {
				throw new RuntimeException(message);
			}

			HeadwayLogger.warning(message);
			return false;
		}

		licenseSpace.activate(licenseName);
		// Registered again so the activated space replaces the one registered during
		// initLicensing.
		setAttribute("licenses", licenseSpace);

		return true;
	}

	/**
	 * Loads the xml config file that describes metrics.
	 * 
	 * @param localPath
	 *            optional local override filename
	 */
	public void loadMetricsConfig(String localPath)  {
		try {

			// A local override file wins when it exists; otherwise conf/xs.xml is read, itself
			// possibly from the options directory.
			Document doc = readXmlConfigFrom(localPath, "conf/xs.xml", "XS configuration data");

			metricsConfig = new com.miretra.seaview.metrics.config.MetricsConfiguration(languagePack.getMetricsFactory(), languagePack.getMetricsContext(), doc
					.getRootElement());

			metricsConfig.setOverrideFile(new File(Paths.getOptionsPath(getAppDir(), devMode, getDialogs()
					.getTitle(), Branding.getBrand().getProjectVendor(), languagePack.getId()), "conf/xs.xml"));

			setAttribute(com.miretra.seaview.metrics.config.MetricsConfiguration.class, metricsConfig);
		}
		catch (Exception e) {
			// Any load failure is rethrown unchecked, which aborts the constructor when called
			// from it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Read xml config data from a resource
	 * 
	 * @param resource
	 *            resource pathname
	 * @param title
	 *            description used in error messages
	 */
	public Document readXmlConfig(String resource, String title) {
		return readXmlConfigFrom(null, resource, title);
	}

	/**
	 * Read xml config data from a local file
	 * 
	 * @param localPath
	 *            optional local override filename
	 * @param rsrcPath
	 *            resource pathname
	 */
	@SneakyThrows
	public Document readXmlConfigFrom(String localPath, String rsrcPath, String title) {
		try {

			if (localPath != null) {
				File path = new File(localPath);
				if (path.exists()) {
					HeadwayLogger.info("Using local override on XML config file " + localPath);
					return xmlBuilder.build(new FileInputStream(path));
				}
			}

			return xmlBuilder.build(openResource(rsrcPath));
		}
		catch (Exception e) {
			// The message names the resource path even when a local override file was the one that
			// failed.
			String msg = "Error reading " + title + " (" + rsrcPath + ")\n" + e;
			throw new Exception(msg);
		}
	}

	/**
	 * Gets the specified config resource as a local override if one exists. Will
	 * default to super class if not.
	 * 
	 * @param path
	 * @throws FileNotFoundException
	 */
	@Override
	public InputStream openResource(String path)
			throws FileNotFoundException {

		// Any failure opening the override, not just a missing file, falls back to the superclass
		// lookup.
		try {
			InputStream in = localOverrides.openStream(path);
			HeadwayLogger.info("Local override on config file " + path + " in "
					+ localOverrides.getLocation());
			return in;
		}
		catch (Exception e) {
			return super.openResource(path);
		}
	}

	/**
	 * Gets the specified config resource as a local override if one exists. Will default
	 * to super class if not.
	 * 
	 * @param path
	 * @throws FileNotFoundException
	 * @throws MalformedURLException
	 */
	@Override
	public URL getResourceUrl(String path)
			throws FileNotFoundException, MalformedURLException {

		try {
			URL url = localOverrides.getUrl(path);
			HeadwayLogger.info("Local override on config URL " + path + " in "
					+ localOverrides.getLocation());
			return url;
		}
		catch (Exception e) {
			return super.getResourceUrl(path);
		}
	}

	/**
	 * @param suffix
	 * @return the viewer log filename
	 */
	public String buildLogFilename(String suffix) {
		return Branding.getBrand().getINIFilePrefix()
				+ '.' + languagePack.getId() + suffix + ".log";
	}

	/**
	 * Determines the viewer log filename.
	 * 
	 * @return the viewer log filename
	 */
	@Override
	public String getLogFilename() {
		return buildLogFilename("");
	}

	/**
	 * Determines the configuration file name to be used by the application.
	 * 
	 * @return the configuration file name to be used by the application
	 */
	@Override
	public String getIniFilename() {
		return Branding.getBrand().getINIFilePrefix()
				+ '.' + languagePack.getId() + ".ini";
	}

	/**
	 * Sets minimal java version. Effects java version check on startup.
	 */
	protected Version getMinimumJavaVersion() {
		// Returning null from an override disables the Java version check.
		return new Version(1, 5, 0);
	};

	/**
	 * Subclasses should overide to indicate 'dev mode'.<br>
	 * If true then change some default behaviours of stuff like exception reporting.
	 * 
	 * 
	 */
	protected boolean isDevMode() {
		return false;
	}

	/**
	 * Set to true to cause application to exit abnormally (by throwing unhandled
	 * RuntimeException) when certain failures occur (such as failure to load valid
	 * license). In contrast, when false, the application should attempt to behave
	 * normally, or perhaps exit normally.<br>
	 * If true then we are in a batch licensed mode.
	 */
	protected boolean isBatchMode() {
		// Defaults to dev mode, so dev builds also throw on license failures instead of only
		// warning.
		return isDevMode();
	}

	/**
	 * @return a representation of various metrics data
	 */
	public com.miretra.seaview.metrics.config.MetricsConfiguration getMetricsConfig() {
		return metricsConfig;
	}

	public ClientLanguagePack getLanguagePack() {
		return languagePack;
	}

	public com.miretra.util.license.LicenseManager getLicenseSpace() {
		return licenseSpace;
	}

	/**
	 * Checks if this JVM is a minmimum version and issues a message if not.
	 * 
	 */
	private void checkJavaVersion() {

		String javaVersion = System.getProperty("java.version");
		Version currentVersion = Version
				.parse(javaVersion, false);
		Version minVersion = getMinimumJavaVersion();

		// An unparsable or older runtime version ends the process with status 1.
		if (minVersion != null && currentVersion.compareTo(minVersion) < 0) {
			String msg = "Sorry - this application requires at least Java " + minVersion + "."
					+ " Actual is " + currentVersion + " (" + javaVersion + ")";

			if (devMode)
				HeadwayLogger.warning(msg);
			else
				getDialogs().showErrorMessage(msg);

			HeadwayLogger.warning("Exiting with value 1");
			System.exit(1);
		}
	}

	/**
	 * Runs a startup script if one exists (from the execution directory). Failures in
	 * the script are logged. The script contains one program with its full path per line.
	 * The first is executed and we then wait for it to finish before executing the second
	 * and so on.
	 */
	@SuppressWarnings("deprecation")
	static void runStartupScript() {

		try {

			File file = new File("startup");

			if (file.exists() && file.isFile()) {

				HeadwayLogger.info("[Startup script] file=" + file.getAbsolutePath());

				BufferedReader reader = new BufferedReader(new FileReader(file));
				try {

				String line = null;

				while ((line = reader.readLine()) != null) {

					Runtime rt = Runtime.getRuntime();
					// Each line is passed to exec as a whole command, split on whitespace.
					Process proc = rt.exec(line);

					/**
					 * pass on error and output messages
					 */
					StreamGobbler[] gobblers = { new StreamGobbler(proc.getErrorStream(), System.err),
							new StreamGobbler(proc.getInputStream(), System.out) };

					// Both streams are drained on their own threads so the child cannot block on a
					// full pipe while we wait.
					for (int i = 0; i < 2; i++) {

						gobblers[i].setPrefix("[Startup script] " + line + "   ");
						gobblers[i].start();
					}

					// Commands run one after another; the next starts only after this one exits.
					proc.waitFor();
				}

				}
				finally {
					reader.close();
				}
			}
		}
		catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}

	}

}
