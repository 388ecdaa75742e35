/*
 * Converts between Date values and fixed-pattern strings: a yyyy-MM-dd HH:mm:ss form and several
 * display forms. Each formatter is a shared static SimpleDateFormat built with the default locale,
 * so month names follow the device language. The formatIso methods parse the yyyy-MM-dd HH:mm:ss
 * form and re-format it, falling back to the current time when parsing fails.
 */
package com.norrevik.callcenter.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norrevik.callcenter.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat dateSlashFormat = new SimpleDateFormat("dd/MM yyyy");
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM, yyyy, HH:mm");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
	private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM d");
	private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM, yyyy");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Millisecond units: a minute is 60000, an hour 3600000, and a day 86400000.
	 */
	public static long secondMillis = 1000;
	public static long minuteMillis = 60 * secondMillis;
	public static long hourMillis = 60 * minuteMillis;
	public static long dayMillis = 24 * hourMillis;

	public static String currentIsoDateTime() {
		return isoDateTimeFormat.format(new Date());
	}

	/**
	 * Maps 0 to the chu_nhat string and 1 to 6 to thu_2 through thu_7; any other value returns an
	 * empty string.
	 */
	public static String getWeekdayName(int weekday, Context context) {
		String result = "";
		switch (weekday) {
		case 1:
			result = context.getString(R.string.thu_2);
			break;
		case 2:
			result = context.getString(R.string.thu_3);
			break;
		case 3:
			result = context.getString(R.string.thu_4);
			break;
		case 4:
			result = context.getString(R.string.thu_5);
			break;
		case 5:
			result = context.getString(R.string.thu_6);
			break;
		case 6:
			result = context.getString(R.string.thu_7);
			break;
		case 0:
			result = context.getString(R.string.chu_nhat);
			break;
		}
		return result;
	}

	/**
	 * Unparseable input leaves date as the current time, so today's date is shown instead of an
	 * error.
	 */
	public static String formatIsoAsDate(Context context, String isodate) {
		Date date = new Date();
		try {
			date = isoDateTimeFormat.parse(isodate);
		} catch (Exception ex) {
		}
		return dateFormat.format(date);
	}

	public static String toIsoDateTime(Date date) {
		return isoDateTimeFormat.format(date);
	}

	/**
	 * Catches only ParseException and returns the current time on failure, where the formatIso
	 * methods catch every Exception.
	 */
	public static Date parseIsoDateTime(String isoDateTime) {
		try {
			return isoDateTimeFormat.parse(isoDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Calendar.getInstance().getTime();
	}

	public static String formatIsoAsDateTime(Context context, String isodate) {
		Date date = new Date();
		try {
			date = isoDateTimeFormat.parse(isodate);
		} catch (Exception ex) {
		}
		return dateTimeFormat.format(date);
	}

	public static String toIsoDate(Date date) {
		return isoDateFormat.format(date);
	}

	/**
	 * Shows only 24-hour hours and minutes, with the same current-time fallback.
	 */
	public static String formatIsoAsTime(Context context, String isodate) {
		Date date = new Date();
		try {
			date = isoDateTimeFormat.parse(isodate);
		} catch (Exception ex) {
		}
		return timeFormat.format(date);
	}

	public static String toDisplayDate(Date date) {
		return dateFormat.format(date);
	}

	public static String toDisplayDateTime(Date date) {
		return dateTimeFormat.format(date);
	}
}
