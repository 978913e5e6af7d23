/*
 * Builds a preferences edit that removes package names from the stored nuke set.
 */
package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.valvoro.nudge.data.preferences.NudgePreferences.Keys

/**
 * Names not in the set are ignored, and a missing set is written back as empty.
 */
internal fun removeNukePackagesEdit(packages: List<String>): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[Keys.NUKE_PACKAGES] = (prefs[Keys.NUKE_PACKAGES] ?: emptySet()) - packages.toSet()
}
