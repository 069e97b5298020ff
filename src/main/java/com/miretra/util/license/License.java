package com.miretra.util.license;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * The terms of one licence, as read from a licence file: "features" (comma separated), "expires"
 * and "created" (yyyy-MM-dd), "host" (machine id), "serial", "mac", "language",
 * "branded-error" and any other properties.
 */
public class License {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private final Properties props;

	public License(Properties props) {
		this.props = props;
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	/**
	 * @return the error the vendor put in the licence for this brand, or null
	 */
	public String getBrandedError() {
		return getProperty("branded-error");
	}

	/**
	 * @return the expiry date as written in the licence, or null if it does not expire
	 */
	public String getExpires() {
		return getProperty("expires");
	}

	public Calendar getExpiryDate() {
		return date("expires");
	}

	public Calendar getStartDate() {
		return date("created");
	}

	/**
	 * @return true if the licence expired before today
	 */
	public boolean isExpired() {
		Calendar expiry = getExpiryDate();
		return expiry != null && expiry.before(startOfToday());
	}

	/**
	 * @return true if the licence was created after today
	 */
	public boolean isTooSoon() {
		Calendar start = getStartDate();
		Calendar tomorrow = startOfToday();
		tomorrow.add(Calendar.DATE, 1);
		return start != null && !start.before(tomorrow);
	}

	/**
	 * @return true if the licence names no machine, or names this one
	 */
	public boolean isValidMachineId() {
		String host = getProperty("host");
		return host == null || host.equalsIgnoreCase(MachineIdentifier.get().toString());
	}

	/**
	 * @return true if the licence carries a serial number
	 */
	public boolean isValidSerialNumber() {
		String serial = getProperty("serial");
		return serial != null && serial.trim().length() > 0;
	}

	/**
	 * @return the date, or null if absent; an unreadable date counts as long past
	 */
	private Calendar date(String key) {
		String s = getProperty(key);
		if (s == null || s.trim().length() == 0)
			return null;
		Calendar c = Calendar.getInstance();
		try {
			SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
			f.setLenient(false);
			c.setTime(f.parse(s.trim()));
		} catch (ParseException e) {
			c.setTimeInMillis(0);
		}
		return c;
	}

	private static Calendar startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
