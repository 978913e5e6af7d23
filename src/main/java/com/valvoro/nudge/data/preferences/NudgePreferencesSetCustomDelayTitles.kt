/*
 * Helpers that each apply one edit to a MutablePreferences supplied by the caller. Plain strings
 * are overwritten, the content filter lists are kept as string sets, and the PiP escape list is
 * stored as one semicolon-joined string. Persisting the edit is left to the caller.
 */
package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.valvoro.nudge.domain.ContentFilterUserList

suspend fun saveCustomDelayTitles(preferences: MutablePreferences, value: String) {
    preferences[NudgePreferences.Keys.CUSTOM_DELAY_TITLES] = value
}

suspend fun addContentFilterAllowlistEntry(preferences: MutablePreferences, value: String) {
    // A missing allowlist is treated as empty, and the result of withEntry is copied into a Set
    // before it is stored.
    preferences[NudgePreferences.Keys.CONTENT_FILTER_ALLOWLIST] =
        ContentFilterUserList.withEntry(
            preferences[NudgePreferences.Keys.CONTENT_FILTER_ALLOWLIST] ?: emptySet(),
            value
        ).toSet()
}

suspend fun addContentFilterBlocklistEntry(preferences: MutablePreferences, value: String) {
    preferences[NudgePreferences.Keys.CONTENT_FILTER_BLOCKLIST] =
        ContentFilterUserList.withEntry(
            preferences[NudgePreferences.Keys.CONTENT_FILTER_BLOCKLIST] ?: emptySet(),
            value
        ).toSet()
}

suspend fun addPipEscapePackage(preferences: MutablePreferences, packageName: String) {
    // An absent key is parsed from the empty string, and set is reassigned with plus rather than
    // mutated.
    var set = parsePipEscapePrompted(preferences[NudgePreferences.Keys.PIP_ESCAPE_PROMPTED] ?: "")
    // A blank or already present name leaves the list as it was, apart from the rewrite below.
    if (packageName.isNotBlank() && packageName !in set) {
        set = set + packageName
        // Keep only the most recent 200 packages
        if (set.size > 200) set = set.toList().takeLast(200).toSet()
    }
    // Blank entries are dropped before joining with ';', so an empty list is stored as the empty
    // string.
    preferences[NudgePreferences.Keys.PIP_ESCAPE_PROMPTED] =
        set.filter { it.isNotBlank() }.joinToString(";")
}

suspend fun removeContentFilterAllowlistEntry(preferences: MutablePreferences, value: String) {
    // Removing a value that is absent, or from a missing key, writes back the unchanged or empty
    // set.
    preferences[NudgePreferences.Keys.CONTENT_FILTER_ALLOWLIST] =
        (preferences[NudgePreferences.Keys.CONTENT_FILTER_ALLOWLIST] ?: emptySet()) - value
}

suspend fun removeContentFilterBlocklistEntry(preferences: MutablePreferences, value: String) {
    preferences[NudgePreferences.Keys.CONTENT_FILTER_BLOCKLIST] =
        (preferences[NudgePreferences.Keys.CONTENT_FILTER_BLOCKLIST] ?: emptySet()) - value
}

suspend fun saveCustomDelaySubtitles(preferences: MutablePreferences, value: String) {
    preferences[NudgePreferences.Keys.CUSTOM_DELAY_SUBTITLES] = value
}

suspend fun saveCustomHardBlockMessages(preferences: MutablePreferences, value: String) {
    preferences[NudgePreferences.Keys.CUSTOM_HARD_BLOCK_MESSAGES] = value
}

suspend fun saveEmergencyPassUsage(preferences: MutablePreferences, value: String) {
    preferences[NudgePreferences.Keys.EMERGENCY_PASS_USAGE] = value
}

suspend fun saveRedirectAppPref(preferences: MutablePreferences, value: String?) {
    val key = RedirectAppPref.KEY
    val packageName = value?.trim()
    // The trimmed value decides the case: "  " becomes empty and clears the key, while "
    // com.example " is stored as "com.example".
    if (packageName.isNullOrEmpty()) {
        preferences.remove(key)
    } else {
        preferences[key] = packageName
    }
}

/** The PiP escape list as stored: ';'-joined package names, blanks skipped, in stored order. */
fun parsePipEscapePrompted(value: String?): Set<String> =
    value.orEmpty().split(';').filter { it.isNotBlank() }.toSet()
