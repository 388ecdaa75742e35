/*
 * Returns the uppercased first letters of each space-separated word after Utilities.removeAccents.
 * Empty pieces from repeated spaces are skipped, and null or empty input uses a fixed fallback
 * name.
 */
package com.norrevik.callcenter.util;

public class Initials {

	public static String initials(String fullName) {
		if (fullName == null || fullName.equals("")) {
			fullName = "iPos";
		};
		String[] parts = fullName.split(" ");
		String initials = "";
		for (int i = 0; i < parts.length; ++i) {
			String s = parts[i];
			if (s.length() > 0) {
				initials = initials + s.substring(0, 1);
			}
		}
		return Utilities.removeAccents(initials).toUpperCase();
	}
}
