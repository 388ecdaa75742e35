package com.norrevik.callcenter.util;

// Logging is disabled: all methods are no-ops.
public class LogUtils {
	/**
	 * Callers still evaluate their message arguments, even though nothing is logged.
	 */
	public static void debug(String tag, String message) {
	}

	public static void info(String tag, String message) {
	}

	public static void error(String tag, String message) {
	}
}
