package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * The string names are what DataStore persists under; renaming one orphans the stored value, and
 * reads then fall back to their defaults.
 */
internal object Keys {
    // Core
    val GLOBAL_ENABLED = booleanPreferencesKey("global_enabled")
    val ONBOARDING_COMPLETE = booleanPreferencesKey("onboarding_complete")

    val DEBUG_LOGGING_ENABLED = booleanPreferencesKey("debug_logging_enabled")

    // Content filters
    val CONTENT_FILTER_ENABLED = booleanPreferencesKey("content_filter_enabled")
    val CONTENT_FILTER_MODE = stringPreferencesKey("content_filter_mode")
    val CONTENT_FILTER_STRICT_KEYWORDS = booleanPreferencesKey("content_filter_strict_keywords")
    /**
     * Allow and block lists are stored as string sets, so entry order is not kept and duplicates
     * collapse.
     */
    val CONTENT_FILTER_ALLOWLIST = stringSetPreferencesKey("content_filter_allowlist")
    val CONTENT_FILTER_BLOCKLIST = stringSetPreferencesKey("content_filter_blocklist")

    // Custom messages
    val CUSTOM_DELAY_TITLES = stringPreferencesKey("custom_delay_titles")
    val CUSTOM_DELAY_SUBTITLES = stringPreferencesKey("custom_delay_subtitles")
    val CUSTOM_HARD_BLOCK_MESSAGES = stringPreferencesKey("custom_hard_block_messages")

    // Strict mode
    val STRICT_MODE_ENABLED = booleanPreferencesKey("strict_mode_enabled")
    val STRICT_MODE_CHALLENGE_LENGTH = intPreferencesKey("strict_mode_challenge_length")

    // Emergency pass
    val EMERGENCY_PASS_ENABLED = booleanPreferencesKey("emergency_pass_enabled")
    val EMERGENCY_PASS_USAGE = stringPreferencesKey("emergency_pass_usage")

    // Bounce + camera
    val BOUNCE_CHECK_IN_ENABLED = booleanPreferencesKey("bounce_check_in_enabled")
    val CAMERA_ON_BLOCK_SCREENS = booleanPreferencesKey("camera_on_block_screens")

    // Phone nudge
    val PHONE_NUDGE_ENABLED = booleanPreferencesKey("phone_nudge_enabled")
    val PHONE_NUDGE_THRESHOLD_MINUTES = intPreferencesKey("phone_nudge_threshold_minutes")
    val PHONE_NUDGE_PAUSE_SECONDS = intPreferencesKey("phone_nudge_pause_seconds")

    // PiP escape nudge
    val PIP_ESCAPE_PROMPTED = stringPreferencesKey("pip_escape_prompted")

    // Protection watchdog - is the user currently degraded (protection lost)?
    val PROTECTION_DEGRADED = booleanPreferencesKey("protection_degraded")
    // Epoch ms when the protection alert was last shown
    val PROTECTION_ALERT_SHOWN_AT = longPreferencesKey("protection_alert_shown_at")

    // Logical day start: minutes after midnight when the day rolls over
    // (default 240 = 4am)
    val DAY_START_MINUTE = intPreferencesKey("day_start_minute")

    // Epoch ms of the first unlock in the current logical day
    val FIRST_UNLOCK_AT = longPreferencesKey("first_unlock_at")

    // Nuke mode
    val NUKE_ACTIVE = booleanPreferencesKey("nuke_active")
    /**
     * Add edits skip blank names and merge into the existing set; removing an absent name changes
     * nothing.
     */
    val NUKE_PACKAGES = stringSetPreferencesKey("nuke_packages")
    /**
     * Removed together with NUKE_KEY_KIND when the key is cleared; deactivating nuke keeps both.
     */
    val NUKE_KEY_HASH = stringPreferencesKey("nuke_key_hash")
    val NUKE_KEY_KIND = stringPreferencesKey("nuke_key_kind")
    val NUKE_INTRO_SEEN = booleanPreferencesKey("nuke_intro_seen")
    val NUKE_PROFILES = stringPreferencesKey("nuke_profiles")
    // Nuke run-out timer
    val NUKE_TIMER_DURATION_MS = longPreferencesKey("nuke_timer_duration_ms")
    /**
     * Run-out timer state is reset through writeNukeTimer(prefs, null) both on deactivate and on
     * clearing the key.
     */
    val NUKE_TIMER_CONSUMED_MS = longPreferencesKey("nuke_timer_consumed_ms")
    val NUKE_TIMER_BOOT_COUNT = intPreferencesKey("nuke_timer_boot_count")
    val NUKE_TIMER_SEGMENT_START_MS = longPreferencesKey("nuke_timer_segment_start_ms")
    val NUKE_TIMER_CHOICE_MINUTES = intPreferencesKey("nuke_timer_choice_minutes")
}
