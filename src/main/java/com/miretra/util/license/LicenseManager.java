package com.miretra.util.license;

import java.util.Calendar;
import java.util.Properties;

/**
 * A licence space: where the application finds its licences and asks which features they grant.
 * File based spaces (licence files in a directory) and server based spaces (NALP) implement it;
 * the defaults below serve the kind that lacks the notion.
 */
public interface LicenseManager {

	/** Re-reads the licences. */
	void refresh();

	boolean isLicensed(String feature);

	Calendar getExpiryDate(String feature);

	/** @return the licence status of the feature, in the implementation's codes */
	int getStatus(String feature);

	boolean isExpired(String feature);

	/** @return the id of this machine, as licences name it */
	String getHostId();

	/** @return why the feature is or is not licensed, for the user */
	String getLicenseMessage(String feature);

	/** @return the licence directory */
	String getLicenseLocation();

	/** Registers the user's licence details (name, email, company, licence code). @return an error, or null */
	String register(Properties props);

	/** @return a licence or registration property */
	String getLicenseProperty(String key);

	/** @return true if the feature is licensed and its licence is valid now */
	default boolean isValid(String feature) {
		return isLicensed(feature);
	}

	/** @return the error for the feature, or null if there is none */
	default String getErrorMessage(String feature, boolean silent) {
		return getLicenseMessage(feature);
	}

	default String buildErrorMessage(String feature, boolean forHtml) {
		return getLicenseMessage(feature);
	}

	default String getErrorHtml() {
		return "<html><body>" + getLicenseMessage(null) + "</body></html>";
	}

	/** Re-reads the licences, the given feature being the default one. */
	default void loadLicenses(String defaultFeature, boolean amRegistering) {
		refresh();
	}

	default void refreshLicense(String feature, boolean forceRefresh) {
		refresh();
	}

	/** Makes the given licence file part of the space. @return an error, or null */
	default String addLicensePath(String path) {
		return "Licence files cannot be added to " + getClass().getSimpleName();
	}

	default String register(String featureList) {
		throw new UnsupportedOperationException("register(String) not supported by " + getClass().getName());
	}

	/** Saves the space's state. */
	default void save() {
	}

	/** Called once a feature's licence has been checked; spaces that meter use start it here. */
	default void activate(String feature) {
	}

	/** Releases the space (ends a licence server session). */
	default void shutdown() {
	}

	default boolean checkFeature(String feature, int days) {
		return isLicensed(feature);
	}

	default boolean isFeatureLicensed(String feature) {
		return isLicensed(feature);
	}

	default License getCurrentLicense() {
		return null;
	}

	default String getCurrentLicenseName() {
		return null;
	}

	default License getValidLicense(String feature) {
		return null;
	}

	/** @return the path of the licence file that grants the feature, or "" */
	default String getLicensePath(String feature) {
		return "";
	}

	default String getActiveLicenseFilePath() {
		return null;
	}

	default String getConfigFilePath(String cfgName) {
		return null;
	}

	/** @return the expiry date text, or null if the licence does not expire */
	default String getExpires(String feature) {
		return null;
	}

	default boolean hasExpiry(String feature) {
		return getExpiryDate(feature) != null;
	}

	default boolean isShortTerm(String feature, int days) {
		return false;
	}

	default boolean expiresWithin(String feature, int days) {
		return false;
	}

	default boolean isTrial(String feature) {
		return false;
	}

	/** @return true if licences come from a licence code activated with a server, not from files */
	default boolean isCodeBased() {
		return false;
	}

	/** @return true if the user has registered a licence code */
	default boolean isRegistered() {
		return false;
	}

	default LicenseUser getLicenseUser() {
		return null;
	}

	default LicenseUser getFeatureLicenseUser(String feature) {
		return getLicenseUser();
	}

	default String getCountryCode(String feature) {
		return null;
	}

	default void setVerbose(boolean on) {
	}

	default boolean isVerbose() {
		return false;
	}

	default String getLicenseServer() {
		return null;
	}

	default Boolean isFloatingLicense() {
		return Boolean.FALSE;
	}

	default Boolean isEnabled() {
		return Boolean.TRUE;
	}

	default boolean isHosted() {
		return false;
	}

	default void setOffline(boolean forceOffline) {
	}
}
