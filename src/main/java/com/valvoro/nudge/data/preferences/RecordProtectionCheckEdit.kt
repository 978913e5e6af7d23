package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.valvoro.nudge.data.preferences.NudgePreferences.Keys

// Stamps the observed protection state and, when a prompt was just shown,
// records its timestamp in the same edit.
internal fun recordProtectionCheckEdit(degraded: Boolean, alertShownAtMs: Long?): suspend (MutablePreferences) -> Unit =
    { prefs ->
        prefs[Keys.PROTECTION_DEGRADED] = degraded
        if (alertShownAtMs != null) {
            // A null alertShownAtMs leaves the previous timestamp in place rather than clearing
            // it.
            prefs[Keys.PROTECTION_ALERT_SHOWN_AT] = alertShownAtMs
        }
    }
