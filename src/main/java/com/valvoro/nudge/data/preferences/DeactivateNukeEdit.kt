package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.valvoro.nudge.data.preferences.NudgePreferences.Keys

// Deactivates nuke, keeps the key, and wipes the run-out timer state.
internal fun NudgePreferences.deactivateNukeEdit(): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[Keys.NUKE_ACTIVE] = false
    writeNukeTimer(prefs, null)
}
