/*
 * Formats dates with a new SimpleDateFormat on each call, using the default locale and time zone.
 */
package com.bellebex.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	/** yyyy-MM-dd */
	public static String getShortFormat(Date date) {
		return getFormatString(date, "yyyy-MM-dd");
	}

	public static String getFormatString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
