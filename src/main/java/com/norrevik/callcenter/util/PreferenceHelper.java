/*
 * Wraps one private SharedPreferences file named SharePref with typed getters and setters. A
 * single Editor is created in the constructor and reused. Because commitImmediately is always
 * true, each setter commits right away, so the getters see the new value at once.
 */
package com.norrevik.callcenter.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	private boolean commitImmediately = true;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public PreferenceHelper(Context context) {
		commitImmediately = true;
		preferences = context.getSharedPreferences("SharePref", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public void save() {
		// commit() writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}

	public void setInt(String key, int value) {
		editor.putInt(key, value);
		if (commitImmediately)
			save();
	}

	public void setLong(String key, long value) {
		editor.putLong(key, value);
		if (commitImmediately)
			save();
	}

	public void setString(String key, String value) {
		editor.putString(key, value);
		if (commitImmediately)
			save();
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		if (commitImmediately)
			save();
	}
}
