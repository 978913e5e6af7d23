/*
 * Boolean switches that each write their flag into the caller's MutablePreferences under their own
 * key, with no validation or side effects. The caller decides when the edit is persisted.
 */
package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Overwrites any previous value. The other flags are stored under separate keys, so turning this
 * off does not change them.
 */
suspend fun setGlobalEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[NudgePreferences.Keys.GLOBAL_ENABLED] = enabled
}

suspend fun setBounceCheckInEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[NudgePreferences.Keys.BOUNCE_CHECK_IN_ENABLED] = enabled
}

suspend fun setCameraOnBlockScreens(preferences: MutablePreferences, enabled: Boolean) {
    preferences[NudgePreferences.Keys.CAMERA_ON_BLOCK_SCREENS] = enabled
}

suspend fun setContentFilterEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[NudgePreferences.Keys.CONTENT_FILTER_ENABLED] = enabled
}

suspend fun setContentFilterStrictKeywords(preferences: MutablePreferences, enabled: Boolean) {
    preferences[NudgePreferences.Keys.CONTENT_FILTER_STRICT_KEYWORDS] = enabled
}

/**
 * Like the other setters, calling it twice with the same value leaves the preference as it was.
 */
suspend fun setDebugLoggingEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[NudgePreferences.Keys.DEBUG_LOGGING_ENABLED] = enabled
}

suspend fun setEmergencyPassEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[NudgePreferences.Keys.EMERGENCY_PASS_ENABLED] = enabled
}

suspend fun setPhoneNudgeEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[NudgePreferences.Keys.PHONE_NUDGE_ENABLED] = enabled
}

/**
 * Writes true or false exactly as passed, and no other key is touched.
 */
suspend fun setStrictModeEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[NudgePreferences.Keys.STRICT_MODE_ENABLED] = enabled
}
