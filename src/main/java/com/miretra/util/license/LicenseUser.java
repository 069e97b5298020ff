package com.miretra.util.license;

import java.util.Calendar;

/**
 * The holder of a licence and its terms, as a licence server reports them. Values not known are
 * null.
 */
public interface LicenseUser {

	String getUserName();

	Calendar getIssueDate();

	Calendar getExpiryDate();

	String getOrganization();

	String[] getFeatures();

	boolean isFloating();

	boolean isPermanent();

	boolean isOffline();

	boolean isExpired();

	String getLicenseType();

	String getCountryCode();

	String getProperty(String key);
}
