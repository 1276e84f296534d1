/*
 * Turns a date into an English or Thai weekday name, or into a two-digit month/day string, using
 * the default calendar.
 */
package com.pritatia.android.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	private static final String[] WEEK_EN = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
	private static final String[] WEEK_TH = { "วันอาทิตย์", "วันจันทร์", "วันอังคาร", "วันพุธ", "วันพฤหัสบดี", "วันศุกร์", "วันเสาร์" };

	private static int dayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index 0..6
		// into both arrays; a Monday yields 1.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static String getWeekOfDateEN(Date date) {
		return WEEK_EN[dayOfWeek(date)];
	}

	public static String getWeekOfDateTH(Date date) {
		return WEEK_TH[dayOfWeek(date)];
	}

	/** 月/日 */
	public static String getDateOfMD(Date date) {
		return new SimpleDateFormat("MM/dd", Locale.ENGLISH).format(date);
	}
}
