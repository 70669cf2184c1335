package com.dornenex.es.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the app's settings, each in a named preferences file. */
public class SharedPreferencesUtil {
	private Context context;

	public SharedPreferencesUtil(Context context) {
		// The application context, so holding it keeps no activity alive.
		this.context = context.getApplicationContext();
	}

	/** The value saved under key, read as the type of the default; the default when none is saved. */
	public Object readbackUp(String file, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		// Any other default is read as a string; a default that is not a String throws
		// ClassCastException.
		return sp.getString(key, (String) defaultValue);
	}

	public void editSharedPreferences(String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Other types, Long and Float included, are stored as their text.
			editor.putString(key, String.valueOf(value));
		}
		// commit writes before it returns, so a read right after sees the value.
		editor.commit();
	}
}
