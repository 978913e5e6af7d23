package com.valvoro.nudge.data.preferences;

import androidx.datastore.preferences.core.Preferences$Key;
import androidx.glance.layout.RowKt;

public abstract class RedirectAppPref {
    /**
     * Stored under "redirect_app_package"; renaming it leaves values saved under the old name
     * unread.
     */
    public static final Preferences$Key KEY = RowKt.stringKey("redirect_app_package");
}
