/*
 * Declares the DataStore Preferences string key "redirect_app_package" for reading and writing
 * that stored value.
 */
package com.valvoro.nudge.data.preferences;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class RedirectAppPref {
    public static final Preferences.Key<String> KEY = PreferencesKeys.stringKey("redirect_app_package");
}
