package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.valvoro.nudge.data.preferences.NudgePreferences.Keys

// Removes the key and its kind, deactivates nuke, and drops the run-out
// timer state.
internal fun NudgePreferences.clearNukeKeyEdit(): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs.remove(Keys.NUKE_KEY_HASH)
    prefs.remove(Keys.NUKE_KEY_KIND)
    prefs[Keys.NUKE_ACTIVE] = false
    writeNukeTimer(prefs, null)
}
