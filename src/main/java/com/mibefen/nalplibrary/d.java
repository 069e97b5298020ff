package com.mibefen.nalplibrary;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * {@link LicenseManager} under the name and member names its callers use.
 */
public class d extends LicenseManager {

	/** the licence server ({@link LicenseManager#server}) */
	public final Server a = new Server();

	/** the registration data ({@link LicenseManager#settings}) */
	public final Settings t = new Settings();

	public d(int validationKeyA, int validationKeyB, int offsetBase, int multiplier, int modulus, String nsaKey,
			String nslKey, String productName, String productRole, String edition, String appName,
			File configDirectory, String appTitle, File libraryDirectory, boolean throwOnFailure) {
		super(validationKeyA, validationKeyB, offsetBase, multiplier, modulus, nsaKey, nslKey, productName,
				productRole, edition, appName, configDirectory, appTitle, libraryDirectory, throwOnFailure);
	}

	/** @see #startup() */
	public void a() {
		startup();
	}

	/** @see #buildErrorMessage(boolean) */
	public String a(boolean includeHTMLBreaks) {
		return buildErrorMessage(includeHTMLBreaks);
	}

	/** @see #getProperty(String) */
	public String a(String key) {
		return getProperty(key);
	}

	/** @see #saveProperties(Properties) */
	public void a(Properties props) throws IOException {
		saveProperties(props);
	}

	/** @see #refreshLicense(boolean, boolean) */
	public int a(boolean throwWhenCantDetermineStatus, boolean shouldPrompt) {
		return refreshLicense(throwWhenCantDetermineStatus, shouldPrompt);
	}

	/** @see #clearLicenseCode() */
	public void b() throws IOException {
		clearLicenseCode();
	}

	/** @see #checkFeature(String) */
	public boolean b(String feature) {
		return checkFeature(feature);
	}

	/** @see #getLicenseFile() */
	public File c() {
		return getLicenseFile();
	}

	/** @see #loadProperties() */
	public void d() throws IOException {
		loadProperties();
	}

	/** @see #shutdown() */
	public void f() {
		shutdown();
	}

	/** @see #getErrorMessage() */
	public String g() {
		return getErrorMessage();
	}

	/**
	 * {@link NalpServerFacade} under the member names callers use.
	 */
	public class Server {

		public boolean b() {
			return server.isInitialized();
		}

		public String d() {
			return server.getComputerId();
		}

		public int e() {
			return server.getSubscriptionExpirySec();
		}

		public String f() {
			return server.getSubscriptionExpiryDate();
		}

		public int g() {
			return server.getTrialExpirySec();
		}

		public String h() {
			return server.getTrialExpiryDate();
		}

		public int i() {
			return server.getLicenseStatus();
		}
	}

	/**
	 * {@link RegistrationData} under the member names callers use.
	 */
	public class Settings {

		public String a(String key) {
			return settings.get(key);
		}
	}
}
