/*
 * Formats and parses numbers for the UI. Three shared DecimalFormat instances, built by init with
 * fixed separators, back every format method, and most other methods are named aliases for one of
 * them. The parse methods undo the formats: parseNumber strips the grouping dots and turns the
 * decimal comma into a point, then parseAmount reads the plain number. Calling any format method
 * before init throws NullPointerException, because the formatters are still null.
 */
package com.norrevik.callcenter.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Numbers are shown the Vietnamese way whatever the device locale: "." groups thousands and ","
 * is the decimal mark, so 1234567.5 shows as "1.234.567,5". This is also what NumericKeypad types.
 * init must run first (App does it at start). DecimalFormat is not thread-safe, so these shared
 * formatters must only be used from one thread at a time.
 */
public class NumberUtils {
	/**
	 * Appended to money amounts, as in "150.000 đ".
	 */
	private static final String CURRENCY = " đ";

	private static DecimalFormat numberFormat;
	private static DecimalFormat integerFormat;
	private static DecimalFormat twoDigitFormat;

	/**
	 * Builds the shared formatters: up to two decimals for numbers, none for whole numbers, and at
	 * least two digits for hours and minutes.
	 */
	public static void init() {
		// Locale.US is only the base. Both separators are then overridden, so the device locale
		// never changes the output.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		symbols.setGroupingSeparator('.');
		symbols.setDecimalSeparator(',');
		numberFormat = new DecimalFormat("#,##0.##", symbols);
		integerFormat = new DecimalFormat("#,##0", symbols);
		// The 00 forces at least two integer digits: 5 gives "05" and 1234 gives "1.234".
		twoDigitFormat = new DecimalFormat("#,#00", symbols);
	}

	/**
	 * Rounds half up to the given number of decimal places: round(37 / 120.0, 2) gives 0.31.
	 */
	public static double round(double value, int places) {
		double factor = Math.pow(10, places);
		// Ties round toward positive infinity, as Math.round does: round(-0.125, 2) is -12.5
		// scaled, rounds to -12 and gives -0.12.
		return Math.round(value * factor) / factor;
	}

	/**
	 * Grouped, with at most two decimals: 1234.5 gives "1.234,5" and 12 gives "12".
	 */
	public static String formatNumber(double value) {
		return numberFormat.format(value);
	}

	/**
	 * At least two digits, for hours and minutes: 9 gives "09", 100 gives "100".
	 */
	public static String formatNumber(int value) {
		return twoDigitFormat.format(value);
	}

	/**
	 * Same output as formatNumber(double). The int overload of format instead groups without
	 * padding.
	 */
	public static String format(double value) {
		return formatNumber(value);
	}

	/**
	 * Grouped whole number: 31 gives "31", 1500 gives "1.500".
	 */
	public static String format(int value) {
		return integerFormat.format(value);
	}

	public static String formatInteger(int value) {
		// Same as format(int): grouped, with no decimals.
		return format(value);
	}

	/**
	 * The number only; callers add the "%" sign.
	 */
	public static String formatPercent(int value) {
		// Example: 25 gives "25", and 1000 gives "1.000".
		return format(value);
	}

	/**
	 * Money in đồng: 150000 gives "150.000 đ".
	 */
	public static String formatAmount(double value) {
		// Uses the two-decimal format, so 1500.25 gives "1.500,25 đ".
		return formatNumber(value) + CURRENCY;
	}

	public static String formatPrice(double value) {
		return formatAmount(value);
	}

	public static String formatFee(double value) {
		return formatAmount(value);
	}

	public static String formatQuantity(double value) {
		return formatNumber(value);
	}

	public static String formatCount(double value) {
		return formatNumber(value);
	}

	/**
	 * The text NumericKeypad puts in its field: 1234.5 gives "1.234,5". NumericKeypad turns it
	 * back into "1234.5" for parseAmount.
	 */
	public static String formatInputAmount(double value) {
		return formatNumber(value);
	}

	/**
	 * Reads a plain number with "." as the decimal point, as NumericKeypad prepares it or as
	 * typed into a number field: "1234.5" gives 1234.5 and "12." gives 12. Empty or unparsable
	 * text gives 0.
	 */
	public static double parseAmount(String text) {
		try {
			// trim drops surrounding spaces. A null text throws NullPointerException rather than
			// giving 0, since only NumberFormatException is caught.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Reads a number as formatNumber and NumericKeypad write it: "1.234,5" gives 1234.5. Empty or
	 * unparsable text gives 0.
	 */
	public static double parseNumber(String text) {
		// Example: "1.234,5" loses its dots to give "1234,5", then the comma becomes a point,
		// giving 1234.5. A point used as the decimal mark, as in "12.5", is removed too, and the
		// text reads as 125.
		return parseAmount(text.replace(".", "").replace(",", "."));
	}
}
