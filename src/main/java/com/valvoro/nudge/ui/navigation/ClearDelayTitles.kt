package com.valvoro.nudge.ui.navigation

import androidx.datastore.preferences.core.edit
import com.valvoro.nudge.data.preferences.NudgePreferences

/**
 * Removes all custom delay titles from DataStore (resets to defaults).
 */
internal suspend fun clearDelayTitles(preferences: NudgePreferences?) {
    // Removes the key rather than writing a value; a null preferences or dataStore makes this do
    // nothing.
    preferences?.dataStore?.edit {
        it.remove(NudgePreferences.KEY_CUSTOM_DELAY_TITLES)
    }
}

/**
 * Resets custom delay titles.
 */
internal suspend fun resetCustomDelayTitles(
    nudgePreferences: NudgePreferences
) {
    nudgePreferences.setCustomDelayTitles("")
}
