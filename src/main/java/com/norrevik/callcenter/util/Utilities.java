/*
 * Static helpers for phone numbers, device identity, percentages, the soft keyboard, outside
 * intents, accent-free search text and Base64. Each method stands alone and keeps no state. The
 * intent helpers start activities on the Context they are given, and the device helpers read from
 * the system through it.
 */
package com.norrevik.callcenter.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norrevik.callcenter.model.Member;
import com.norrevik.callcenter.model.Visitor;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

public class Utilities {

	/**
	 * Phone numbers go to the server in the 84 form: every non-digit is dropped and a leading
	 * 0 becomes 84, so "0912 345 678" and "+84 912 345 678" both give "84912345678".
	 */
	public static String normalizePhone(String phone) {
		// Example: "+84 912 345 678" keeps only its digits, "84912345678". It does not start with
		// 0, so it is returned unchanged. Input with no digits gives "".
		String digits = phone.replaceAll("[^\\d]", "");
		if (digits.startsWith("0")) {
			// Only one leading zero is replaced: "00912" gives "840912".
			digits = "84" + digits.substring(1);
		}
		return digits;
	}

	/**
	 * Copies the member's id and name into a new Visitor. A Member has no position id, so that
	 * one stays null.
	 */
	public static Visitor toCallAccount(Member member) {
		Visitor visitor = new Visitor();
		// Only these two fields are copied; everything else on the new Visitor keeps its default.
		visitor.setMemberId(member.getMemberId());
		visitor.setMemberName(member.getMemberName());
		return visitor;
	}

	/**
	 * Whole percent of part in total with its sign: 30 of 120 gives "25%". A zero total gives "".
	 */
	public static String formatPercent(double part, double total) {
		if (total == 0)
			return "";
		// Example: 37 of 120 is 30.83, which rounds to 31 and is shown as "31%". A part larger
		// than the total gives more than 100.
		return NumberUtils.formatPercent((int) Math.round(part * 100 / total)) + "%";
	}

	/**
	 * With a null view the keyboard is hidden from the activity's window.
	 */
	public static void hideKeyboard(View view, Activity activity) {
		// The decor view's window token belongs to the activity's window, so the keyboard is
		// hidden there even when nothing has focus.
		View target = view != null ? view : activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hide the keyboard whether it was shown explicitly or implicitly.
		imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
	}

	/**
	 * With a null view the keyboard is shown for the activity's focused view, if there is one.
	 */
	public static void showKeyboard(View view, Activity activity) {
		View target = view != null ? view : activity.getCurrentFocus();
		// With no focused view there is nothing to show the keyboard for, so the call does
		// nothing.
		if (target == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a request the system may decline, for example when a hardware keyboard
		// is attached.
		imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Calls straight away when CALL_PHONE is granted, otherwise opens the dialer with the number.
	 */
	public static void callPhone(Context context, String phone) {
		// The permission is checked on every call, so a grant made later takes effect on the next
		// call.
		String action = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
				? Intent.ACTION_CALL : Intent.ACTION_DIAL;
		// No new-task flag is added, so the context given must be one that can start an activity
		// directly.
		context.startActivity(new Intent(action, Uri.parse("tel:" + phone)));
	}

	/**
	 * The device id sent with requests: the IMEI when the phone state may be read, otherwise the
	 * Android id.
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without READ_PHONE_STATE, and on recent Android
			// even with it. It can also return null. Either way id stays null.
			id = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
		}
		if (id == null) {
			// Used whenever no IMEI was obtained, so the method returns a value on devices without
			// telephony too.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			// Flags 0 ask for no extra package data, just the basic info.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Manufacturer and model, e.g. "samsung SM-G930F"; the model alone when it already starts with
	 * the manufacturer.
	 */
	public static String getDeviceName() {
		// The prefix check is case-sensitive, so a model that starts with the maker's name in
		// different case still gets the maker prepended.
		if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
			return Build.MODEL;
		}
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * Opens the app's store page, in the store app when there is one, otherwise in the browser.
	 */
	public static void rateApp(Context context) {
		String packageName = context.getPackageName();
		try {
			// The market scheme resolves only when a store app is installed. Without one,
			// startActivity throws ActivityNotFoundException.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			// The fallback opens the store's web page for the same package.
			openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
		}
	}

	public static void openUrl(Context context, String url) {
		// Throws ActivityNotFoundException when no installed app can open the URL, and nothing
		// here catches it.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Strips accents so that searches match without them: "Phở Đặc Biệt" gives "Pho Dac Biet".
	 * Case is kept; callers lower- or upper-case the result themselves.
	 */
	public static String removeAccents(String text) {
		// NFD splits each accented letter into a base letter plus combining marks, and the regex
		// deletes the marks, so "ệ" becomes "e".
		String stripped = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		// đ and Đ are letters of their own, not d with a combining mark, so NFD leaves them as
		// they are and they are replaced by hand.
		return stripped.replace('đ', 'd').replace('Đ', 'D');
	}

	public static void setUnderlinedText(TextView textView, String text) {
		SpannableString content = new SpannableString(text);
		// The underline spans the whole text, from 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		textView.setText(content);
	}

	/**
	 * UTF-8 text to Base64 on one line; decodeBase64 reverses it.
	 */
	public static String encodeBase64(String text) {
		// NO_WRAP keeps the output on one line with no trailing newline.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decodeBase64(String encoded) {
		// DEFAULT decoding accepts input with or without line breaks. Input that is not valid
		// Base64 throws IllegalArgumentException.
		return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
