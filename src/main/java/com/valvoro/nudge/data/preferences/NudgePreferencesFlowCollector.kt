/*
 * Turns the Preferences snapshots that a DataStore flow emits into flows of single typed settings,
 * with one extension function per key. Each function maps every emission, reads its key from
 * NudgePreferences.Keys (or RedirectAppPref.KEY) and substitutes a fixed default when the key is
 * absent. A few also validate the value: two clamp numbers into a range, one checks it against
 * NukeTimer.CHOICES_MINUTES, one trims and drops blank text, and one hands decoding to
 * NudgePreferences. The mapping does not filter out repeats, so a returned flow emits on every
 * DataStore change, even when its own key is unchanged.
 */
package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.Preferences
import com.valvoro.nudge.domain.nuke.NukeTimer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Flow mappings for the global preferences DataStore.
 *
 * DataStore emits Preferences objects on every change. These extension
 * functions unwrap the typed value for a specific key, falling back to
 * that key's default when it is unset.
 */
internal fun Flow<Preferences>.mapGlobalEnabled() = map {
    it[NudgePreferences.Keys.GLOBAL_ENABLED] ?: true
}

internal fun Flow<Preferences>.mapCustomDelayTitles() = map {
    it[NudgePreferences.Keys.CUSTOM_DELAY_TITLES] ?: ""
}

internal fun Flow<Preferences>.mapCustomDelaySubtitles() = map {
    it[NudgePreferences.Keys.CUSTOM_DELAY_SUBTITLES] ?: ""
}

internal fun Flow<Preferences>.mapCustomHardBlockMessages() = map {
    it[NudgePreferences.Keys.CUSTOM_HARD_BLOCK_MESSAGES] ?: ""
}

internal fun Flow<Preferences>.mapStrictModeEnabled() = map {
    it[NudgePreferences.Keys.STRICT_MODE_ENABLED] ?: false
}

internal fun Flow<Preferences>.mapStrictModeChallengeLength() = map {
    it[NudgePreferences.Keys.STRICT_MODE_CHALLENGE_LENGTH] ?: 24
}

internal fun Flow<Preferences>.mapEmergencyPassEnabled() = map {
    it[NudgePreferences.Keys.EMERGENCY_PASS_ENABLED] ?: true
}

internal fun Flow<Preferences>.mapBounceCheckInEnabled() = map {
    it[NudgePreferences.Keys.BOUNCE_CHECK_IN_ENABLED] ?: false
}

internal fun Flow<Preferences>.mapCameraOnBlockScreens() = map {
    it[NudgePreferences.Keys.CAMERA_ON_BLOCK_SCREENS] ?: false
}

internal fun Flow<Preferences>.mapPhoneNudgeEnabled() = map {
    it[NudgePreferences.Keys.PHONE_NUDGE_ENABLED] ?: false
}

/**
 * The clamp also applies to stored values, so a stored 2 reads as 5 and a stored 300 reads as 180;
 * the default of 20 is already in range.
 */
internal fun Flow<Preferences>.mapPhoneNudgeThresholdMinutes() = map {
    (it[NudgePreferences.Keys.PHONE_NUDGE_THRESHOLD_MINUTES] ?: 20).coerceIn(5, 180)
}

/**
 * The default of 5 equals the lower bound, and a stored 45 reads as 30.
 */
internal fun Flow<Preferences>.mapPhoneNudgePauseSeconds() = map {
    (it[NudgePreferences.Keys.PHONE_NUDGE_PAUSE_SECONDS] ?: 5).coerceIn(5, 30)
}

internal fun Flow<Preferences>.mapOnboardingComplete() = map {
    it[NudgePreferences.Keys.ONBOARDING_COMPLETE] ?: false
}

/**
 * The raw string is passed through undecoded, and an unset key reads as the empty string.
 */
internal fun Flow<Preferences>.mapEmergencyPassUsage() = map {
    it[NudgePreferences.Keys.EMERGENCY_PASS_USAGE] ?: ""
}

internal fun Flow<Preferences>.mapPipEscapePrompted() = map {
    it[NudgePreferences.Keys.PIP_ESCAPE_PROMPTED] ?: ""
}

internal fun Flow<Preferences>.mapProtectionDegraded() = map {
    it[NudgePreferences.Keys.PROTECTION_DEGRADED] ?: false
}

internal fun Flow<Preferences>.mapProtectionAlertShownAt() = map {
    it[NudgePreferences.Keys.PROTECTION_ALERT_SHOWN_AT] ?: 0L
}

// Only values offered by NukeTimer are accepted; anything else reads as 0.
internal fun Flow<Preferences>.mapNukeTimerChoiceMinutes() = map {
    // A missing key also reads as 0, so 0 covers both the unset and the rejected cases.
    val stored = it[NudgePreferences.Keys.NUKE_TIMER_CHOICE_MINUTES]
    if (stored != null && NukeTimer.CHOICES_MINUTES.contains(stored)) stored else 0
}

/**
 * The raw value, or null when the key is absent, goes to decodeNukeProfiles, so the result for an
 * unset key is whatever that decoder returns for null.
 */
internal fun Flow<Preferences>.mapNukeProfiles() = map {
    NudgePreferences.decodeNukeProfiles(it[NudgePreferences.Keys.NUKE_PROFILES])
}

internal fun Flow<Preferences>.mapNukeIntroSeen() = map {
    it[NudgePreferences.Keys.NUKE_INTRO_SEEN] ?: false
}

internal fun Flow<Preferences>.mapRedirectApp() = map {
    // Emits null when the key is missing or holds only whitespace; otherwise it emits the trimmed
    // text, so "  pkg " becomes "pkg".
    it[RedirectAppPref.KEY]?.trim()?.takeIf(String::isNotEmpty)
}

internal fun Flow<Preferences>.mapDayStartMinute() = map {
    it[NudgePreferences.Keys.DAY_START_MINUTE] ?: 240
}

internal fun Flow<Preferences>.mapDebugLoggingEnabled() = map {
    it[NudgePreferences.Keys.DEBUG_LOGGING_ENABLED] ?: false
}

internal fun Flow<Preferences>.mapFirstUnlockAt() = map {
    it[NudgePreferences.Keys.FIRST_UNLOCK_AT] ?: 0L
}

internal fun Flow<Preferences>.mapContentFilterEnabled() = map {
    it[NudgePreferences.Keys.CONTENT_FILTER_ENABLED] ?: false
}

internal fun Flow<Preferences>.mapContentFilterMode() = map {
    // The mode is kept as a plain string and is not checked against any set of modes.
    it[NudgePreferences.Keys.CONTENT_FILTER_MODE] ?: "HARD_BLOCK"
}

internal fun Flow<Preferences>.mapContentFilterStrictKeywords() = map {
    it[NudgePreferences.Keys.CONTENT_FILTER_STRICT_KEYWORDS] ?: false
}

/**
 * An unset allowlist or blocklist reads as an empty set, not null.
 */
internal fun Flow<Preferences>.mapContentFilterAllowlist() = map {
    it[NudgePreferences.Keys.CONTENT_FILTER_ALLOWLIST] ?: emptySet()
}

internal fun Flow<Preferences>.mapContentFilterBlocklist() = map {
    it[NudgePreferences.Keys.CONTENT_FILTER_BLOCKLIST] ?: emptySet()
}
