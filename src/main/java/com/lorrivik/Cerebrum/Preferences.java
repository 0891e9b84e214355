/*
 * Inflates the preference screen from R.xml.preferences after the base onCreate runs; the activity
 * holds no state and leaves saving each value to the framework's preference widgets.
 */
package com.lorrivik.Cerebrum;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from the menu (request 111). Its check box is stored in the default
 * SharedPreferences under GameConstants.CLOUD_SAVE_KEY, where PrefsHelper.loadSettings reads it.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
