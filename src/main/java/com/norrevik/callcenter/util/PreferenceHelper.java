package com.norrevik.callcenter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values go to the app-private "SharePref" file through one editor that is reused for every
 * write.
 */
public class PreferenceHelper {
	/**
	 * This is never set to false here, so every setter writes synchronously through commit().
	 */
	private boolean commitImmediately = true;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public PreferenceHelper(Context activity) {
		commitImmediately = true;
		preferences = activity.getSharedPreferences("SharePref", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public void save() {
		editor.commit();
	}

	public void setInt(String key, int i) {
		editor.putInt(key, i);
		if (commitImmediately)
			save();
	}

	public void setLong(String key, long i) {
		editor.putLong(key, i);
		if (commitImmediately)
			save();
	}

	public void setString(String key, String s) {
		editor.putString(key, s);
		if (commitImmediately)
			save();
	}
	
	public boolean getBoolean(String key, boolean d) {
		return preferences.getBoolean(key, d);
	}

	public int getInt(String key, int d) {
		return preferences.getInt(key, d);
	}

	public long getLong(String key, long d) {
		return preferences.getLong(key, d);
	}

	public String getString(String key, String d) {
		return preferences.getString(key, d);
	}

	public void setBoolean(String string, boolean b) {
		editor.putBoolean(string, b);
		if (commitImmediately)
			save();
	}
}
