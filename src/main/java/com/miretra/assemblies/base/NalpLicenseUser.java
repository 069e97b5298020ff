/*
 * Answers license-user queries from the shared library handle that NalpLicenseManager passes to
 * each new instance. Name, expiry date and country code are read from that handle, branching on
 * how nalp.a.i() compares with the b() values of the library's g constants. The issue date,
 * organization, features and license type are returned as null, and isFloating, isPermanent and
 * isOffline return false.
 */
package com.miretra.assemblies.base;

import com.miretra.util.license.LicenseUser;
import com.mibefen.nalplibrary.NALPError;

import java.util.Calendar;

public class NalpLicenseUser implements LicenseUser {

	final com.mibefen.nalplibrary.d nalp;

	public NalpLicenseUser(com.mibefen.nalplibrary.d nalpManager) {
		nalp = nalpManager;
	}

	@Override
	public String getUserName() {
		try {
			// Any exception from nalp.d() is printed and swallowed, so the property lookups below
			// still run.
			nalp.d();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A name is built only when firstname or lastname is set; a firstname alone comes back
		// with a trailing space, and a lastname alone comes back without a leading one.
		if (getProperty("firstname") == null && getProperty("lastname") == null) {
			return null;
		} else {
			StringBuffer userName = new StringBuffer();
			if (getProperty("firstname") != null)
				userName.append(getProperty("firstname")).append(" "); 
			if (getProperty("lastname") != null)
				userName.append(getProperty("lastname"));
			return userName.toString();
		}
	}

	@Override
	public Calendar getIssueDate() {
		return null;
	}

	/**
	 * Returns the expiry date, or <code>null</code> if it cannot be determined.
	 */
	@Override
	public Calendar getExpiryDate() {
		Calendar date = null;
		// For trial status the seconds from nalp.a.g() are added to now, and for authorized status
		// those from nalp.a.e() are added instead, so 86400 gives a date one day ahead. A
		// NALPError in the authorized branch, or any other status, leaves the result null.
		if (nalp.a.i() == com.mibefen.nalplibrary.g.PROD_INTRIAL.b()) {
			int remainingTimeSeconds = nalp.a.g();
			date = Calendar.getInstance();
			date.add(Calendar.SECOND, remainingTimeSeconds);
		} else if (nalp.a.i() == com.mibefen.nalplibrary.g.PROD_AUTHORIZED.b()) {
			try {
				int expiryDateSeconds = nalp.a.e();
				date = Calendar.getInstance();
				date.add(Calendar.SECOND, expiryDateSeconds);
			} catch (NALPError err) {
			}
		}
		return date;
	}

	@Override
	public String getOrganization() {
		return null;
	}

	@Override
	public String[] getFeatures() {
		return null;
	}

	@Override
	public boolean isFloating() {
		return false;
	}

	@Override
	public boolean isPermanent() {
		return false;
	}

	@Override
	public boolean isOffline() {
		return false;
	}

	@Override
	public boolean isExpired() {
		// Uses the same two status values as NalpLicenseManager.isExpired, so both report alike.
		return nalp.a.i() == com.mibefen.nalplibrary.g.PROD_EXPIRED.b()
				|| nalp.a.i() == com.mibefen.nalplibrary.g.PROD_COMPUTERIDALREADYACTIVE.b();
	}

	@Override
	public String getLicenseType() {
		return null;
	}

	/**
	 * Returns this user's country code, or <code>null</code> if it cannot be determined.
	 */
	@Override
	public String getCountryCode() {
		// Trial status reads nalp.a.h(), authorized reads nalp.a.f(), and a NALPError or any other
		// status returns null.
		if (nalp.a.i() == com.mibefen.nalplibrary.g.PROD_INTRIAL.b()) {
			return nalp.a.h().trim();
		} else if (nalp.a.i() == com.mibefen.nalplibrary.g.PROD_AUTHORIZED.b()) {
			try {
				return nalp.a.f().trim();
			} catch (NALPError err) {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getProperty(String key) {
		return nalp.a(key);
	}

}
