package com.miretra.util.date;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Date arithmetic.
 */
public class DateUtils {

	/**
	 * @return the number of whole days from start to end (negative when end is before start)
	 */
	public static int daysBetween(Calendar start, Calendar end) {
		return (int) TimeUnit.MILLISECONDS.toDays(end.getTimeInMillis() - start.getTimeInMillis());
	}
}
