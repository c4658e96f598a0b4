/*
 * Stand-in for the Facebook SDK that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;

/**
 * Keeps a Bundle of string values in SharedPreferences. save adds to or replaces what is kept.
 */
public class SharedPreferencesTokenCachingStrategy {

	private final SharedPreferences mPreferences;

	public SharedPreferencesTokenCachingStrategy(Context context) {
		mPreferences = context.getSharedPreferences("FacebookTokenCache",
				Context.MODE_PRIVATE);
	}

	public Bundle load() {
		Bundle bundle = new Bundle();
		// Every kept value comes back as a string here, whereas the real class restores the type
		// of each value.
		for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
			bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return bundle;
	}

	public void save(Bundle bundle) {
		SharedPreferences.Editor editor = mPreferences.edit();
		for (String key : bundle.keySet()) {
			editor.putString(key, bundle.getString(key));
		}
		editor.commit();
	}

	public void clear() {
		mPreferences.edit().clear().commit();
	}
}
