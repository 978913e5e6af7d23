/*
 * Builds a preferences edit that adds package names to the stored nuke package set.
 */
package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.valvoro.nudge.data.preferences.NudgePreferences.Keys

/**
 * Blank names are skipped, and repeated names merge into one entry.
 */
internal fun addNukePackagesEdit(packages: List<String>): suspend (MutablePreferences) -> Unit = { prefs ->
    val current = prefs[Keys.NUKE_PACKAGES] ?: emptySet()
    prefs[Keys.NUKE_PACKAGES] = current + packages.filter { it.isNotBlank() }
}
