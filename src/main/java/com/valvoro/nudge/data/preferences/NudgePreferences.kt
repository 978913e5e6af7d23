/*
 * Reads and writes app settings and the nuke session through typed keys collected in Keys. The
 * nuke run-out timer is spread over four keys: writeNukeTimer writes them together or removes them
 * all, and readNukeTimer rebuilds the timer only when the duration key is present. nukeState joins
 * those keys with the active flag, package set and key fields into one value on every store
 * emission. Nuke profiles are kept as a single newline-separated string that encodeNukeProfiles
 * and decodeNukeProfiles convert to and from. Writes that must report a result, such as
 * recordFirstUnlock and editNukeProfiles, capture it from inside the edit transform and return it
 * once the edit has finished.
 */
package com.valvoro.nudge.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.valvoro.nudge.domain.nuke.NukeClockReading
import com.valvoro.nudge.domain.nuke.NukeKeyKind
import com.valvoro.nudge.domain.nuke.NukeProfile
import com.valvoro.nudge.domain.nuke.NukeProfiles
import com.valvoro.nudge.domain.nuke.NukeState
import com.valvoro.nudge.domain.nuke.NukeTimer
import java.time.ZoneId
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Every user setting and the nuke session state, kept in one preferences DataStore. Reads are
 * flows that fall back to each key's default; writes are suspend setters, one edit each.
 */
class NudgePreferences(context: Context) {

    /**
     * DataStore allows only one active instance per file in a process, so this class should be
     * constructed once and shared.
     */
    val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create {
        // preferencesDataStoreFile places the file under the app's files directory in the
        // datastore folder, adding the preferences_pb suffix.
        context.preferencesDataStoreFile(FILE_NAME)
    }

    /**
     * The string passed to each key is its stored name, so renaming one leaves the old value
     * unreadable and the reader falls back to its default.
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
         * Stored as a string set; the add and remove setters each change it inside their own
         * single edit.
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
        /**
         * The setter clamps this to 5..180 before storing it.
         */
        val PHONE_NUDGE_THRESHOLD_MINUTES = intPreferencesKey("phone_nudge_threshold_minutes")
        /**
         * The setter clamps this to 5..30 before storing it.
         */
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
        val NUKE_PACKAGES = stringSetPreferencesKey("nuke_packages")
        val NUKE_KEY_HASH = stringPreferencesKey("nuke_key_hash")
        /**
         * Holds a NukeKeyKind name; nukeState turns a name that matches no entry into a null kind.
         */
        val NUKE_KEY_KIND = stringPreferencesKey("nuke_key_kind")
        val NUKE_INTRO_SEEN = booleanPreferencesKey("nuke_intro_seen")
        /**
         * Newline-separated profile lines in the format encodeNukeProfiles writes.
         */
        val NUKE_PROFILES = stringPreferencesKey("nuke_profiles")
        // Nuke run-out timer
        val NUKE_TIMER_DURATION_MS = longPreferencesKey("nuke_timer_duration_ms")
        val NUKE_TIMER_CONSUMED_MS = longPreferencesKey("nuke_timer_consumed_ms")
        val NUKE_TIMER_BOOT_COUNT = intPreferencesKey("nuke_timer_boot_count")
        val NUKE_TIMER_SEGMENT_START_MS = longPreferencesKey("nuke_timer_segment_start_ms")
        /**
         * Holds 0 for any minute count outside NukeTimer.CHOICES_MINUTES.
         */
        val NUKE_TIMER_CHOICE_MINUTES = intPreferencesKey("nuke_timer_choice_minutes")

        // Notify when an emergency pass is used
        val NOTIFY_ON_PASS = booleanPreferencesKey("notify_on_pass")
        // Nuke clock reading saved as the anchor for the run-out timer
        val NUKE_CLOCK_ANCHOR_ELAPSED_MS = longPreferencesKey("nuke_clock_anchor_elapsed_ms")
        val NUKE_CLOCK_ANCHOR_BOOT_COUNT = intPreferencesKey("nuke_clock_anchor_boot_count")
        // Set while a nuke key is stored
        val NUKE_KEY_PRESENT = booleanPreferencesKey("nuke_key_present")
    }

    // Reads
    val isGlobalEnabled: Flow<Boolean> = dataStore.data.mapGlobalEnabled()
    val isOnboardingComplete: Flow<Boolean> = dataStore.data.mapOnboardingComplete()
    val debugLoggingEnabled: Flow<Boolean> = dataStore.data.mapDebugLoggingEnabled()
    val contentFilterEnabled: Flow<Boolean> = dataStore.data.mapContentFilterEnabled()
    val contentFilterMode: Flow<String> = dataStore.data.mapContentFilterMode()
    val contentFilterStrictKeywords: Flow<Boolean> = dataStore.data.mapContentFilterStrictKeywords()
    val contentFilterAllowlist: Flow<Set<String>> = dataStore.data.mapContentFilterAllowlist()
    val contentFilterBlocklist: Flow<Set<String>> = dataStore.data.mapContentFilterBlocklist()
    val customDelayTitles: Flow<String> = dataStore.data.mapCustomDelayTitles()
    val customDelaySubtitles: Flow<String> = dataStore.data.mapCustomDelaySubtitles()
    val customHardBlockMessages: Flow<String> = dataStore.data.mapCustomHardBlockMessages()
    val isStrictModeEnabled: Flow<Boolean> = dataStore.data.mapStrictModeEnabled()
    val strictModeChallengeLength: Flow<Int> = dataStore.data.mapStrictModeChallengeLength()
    val emergencyPassEnabled: Flow<Boolean> = dataStore.data.mapEmergencyPassEnabled()
    val emergencyPassUsage: Flow<String> = dataStore.data.mapEmergencyPassUsage()
    /**
     * Mapped inline here; when the key is absent the flow emits false.
     */
    val notifyOnPass: Flow<Boolean> = dataStore.data.map { it[Keys.NOTIFY_ON_PASS] ?: false }
    val bounceCheckInEnabled: Flow<Boolean> = dataStore.data.mapBounceCheckInEnabled()
    val cameraOnBlockScreens: Flow<Boolean> = dataStore.data.mapCameraOnBlockScreens()
    val phoneNudgeEnabled: Flow<Boolean> = dataStore.data.mapPhoneNudgeEnabled()
    val phoneNudgeThresholdMinutes: Flow<Int> = dataStore.data.mapPhoneNudgeThresholdMinutes()
    val phoneNudgePauseSeconds: Flow<Int> = dataStore.data.mapPhoneNudgePauseSeconds()
    val pipEscapePrompted: Flow<String> = dataStore.data.mapPipEscapePrompted()
    val protectionDegraded: Flow<Boolean> = dataStore.data.mapProtectionDegraded()
    val protectionAlertShownAt: Flow<Long> = dataStore.data.mapProtectionAlertShownAt()
    val dayStartMinute: Flow<Int> = dataStore.data.mapDayStartMinute()
    val firstUnlockAt: Flow<Long> = dataStore.data.mapFirstUnlockAt()
    val redirectApp: Flow<String?> = dataStore.data.mapRedirectApp()
    val nukeIntroSeen: Flow<Boolean> = dataStore.data.mapNukeIntroSeen()
    val nukeProfiles: Flow<List<NukeProfile>> = dataStore.data.mapNukeProfiles()
    val nukeTimerChoiceMinutes: Flow<Int> = dataStore.data.mapNukeTimerChoiceMinutes()

    /**
     * Rebuilt on every emission of the store, including emissions caused by unrelated keys. For
     * example, a stored kind "X" that is not a NukeKeyKind entry name yields keyKind null while
     * keyHash is still read as stored.
     */
    val nukeState: Flow<NukeState> = dataStore.data.map { prefs ->
        NukeState(
            active = prefs[Keys.NUKE_ACTIVE] ?: false,
            packages = prefs[Keys.NUKE_PACKAGES] ?: emptySet(),
            keyHash = prefs[Keys.NUKE_KEY_HASH],
            keyKind = prefs[Keys.NUKE_KEY_KIND]?.let { name -> NukeKeyKind.entries.firstOrNull { it.name == name } },
            timer = readNukeTimer(prefs),
        )
    }

    // Writes
    suspend fun setGlobalEnabled(enabled: Boolean) {
        // The two-argument setGlobalEnabled performs the actual write on the mutable preferences
        // inside this one edit.
        dataStore.edit { setGlobalEnabled(it, enabled) }
    }

    suspend fun setOnboardingComplete(complete: Boolean) {
        dataStore.edit { it[Keys.ONBOARDING_COMPLETE] = complete }
    }

    suspend fun setDebugLoggingEnabled(enabled: Boolean) {
        dataStore.edit { setDebugLoggingEnabled(it, enabled) }
    }

    suspend fun setContentFilterEnabled(enabled: Boolean) {
        dataStore.edit { setContentFilterEnabled(it, enabled) }
    }

    suspend fun setContentFilterStrictKeywords(enabled: Boolean) {
        dataStore.edit { setContentFilterStrictKeywords(it, enabled) }
    }

    suspend fun addContentFilterAllowlistEntry(value: String) {
        dataStore.edit { addContentFilterAllowlistEntry(it, value) }
    }

    suspend fun removeContentFilterAllowlistEntry(value: String) {
        dataStore.edit { removeContentFilterAllowlistEntry(it, value) }
    }

    suspend fun addContentFilterBlocklistEntry(value: String) {
        dataStore.edit { addContentFilterBlocklistEntry(it, value) }
    }

    suspend fun removeContentFilterBlocklistEntry(value: String) {
        dataStore.edit { removeContentFilterBlocklistEntry(it, value) }
    }

    suspend fun setCustomDelayTitles(value: String) {
        dataStore.edit { saveCustomDelayTitles(it, value) }
    }

    suspend fun setCustomDelaySubtitles(value: String) {
        dataStore.edit { saveCustomDelaySubtitles(it, value) }
    }

    suspend fun setCustomHardBlockMessages(value: String) {
        dataStore.edit { saveCustomHardBlockMessages(it, value) }
    }

    suspend fun setStrictModeEnabled(enabled: Boolean) {
        dataStore.edit { setStrictModeEnabled(it, enabled) }
    }

    suspend fun setStrictModeChallengeLength(length: Int) {
        dataStore.edit { it[Keys.STRICT_MODE_CHALLENGE_LENGTH] = length }
    }

    suspend fun setEmergencyPassEnabled(enabled: Boolean) {
        dataStore.edit { setEmergencyPassEnabled(it, enabled) }
    }

    suspend fun saveEmergencyPassUsage(value: String) {
        dataStore.edit { saveEmergencyPassUsage(it, value) }
    }

    suspend fun setNotifyOnPass(enabled: Boolean) {
        dataStore.edit { it[Keys.NOTIFY_ON_PASS] = enabled }
    }

    suspend fun setBounceCheckInEnabled(enabled: Boolean) {
        dataStore.edit { setBounceCheckInEnabled(it, enabled) }
    }

    suspend fun setCameraOnBlockScreens(enabled: Boolean) {
        dataStore.edit { setCameraOnBlockScreens(it, enabled) }
    }

    suspend fun setPhoneNudgeEnabled(enabled: Boolean) {
        dataStore.edit { setPhoneNudgeEnabled(it, enabled) }
    }

    // Stored clamped to the same ranges the readers apply.
    suspend fun setPhoneNudgeThresholdMinutes(minutes: Int) {
        // Example: 200 is stored as 180 and 2 is stored as 5.
        dataStore.edit { it[Keys.PHONE_NUDGE_THRESHOLD_MINUTES] = minutes.coerceIn(5, 180) }
    }

    suspend fun setPhoneNudgePauseSeconds(seconds: Int) {
        // Example: 45 is stored as 30 and 0 is stored as 5.
        dataStore.edit { it[Keys.PHONE_NUDGE_PAUSE_SECONDS] = seconds.coerceIn(5, 30) }
    }

    suspend fun addPipEscapePackage(packageName: String) {
        dataStore.edit { addPipEscapePackage(it, packageName) }
    }

    suspend fun recordProtectionCheck(degraded: Boolean, alertShownAtMs: Long?) {
        // recordProtectionCheckEdit supplies a single transform, so everything it writes is
        // committed in one edit and readers never see part of it.
        dataStore.edit(recordProtectionCheckEdit(degraded, alertShownAtMs))
    }

    suspend fun setDayStartMinute(minute: Int) {
        // The value is stored as given, with no range check.
        dataStore.edit { it[Keys.DAY_START_MINUTE] = minute }
    }

    /**
     * Stamps the first unlock of the logical day at [nowMs] unless today's stamp is already
     * stored; the result says which stamp stands and whether this call wrote it.
     */
    suspend fun recordFirstUnlock(nowMs: Long, zone: ZoneId): FirstUnlockStamp {
        // The ref carries the stamp out of the edit transform, which cannot return a value to the
        // caller.
        val result = Ref.ObjectRef<FirstUnlockStamp>()
        dataStore.edit(recordFirstUnlockEdit(result, nowMs, zone))
        // edit returns only after the transform has run and the write is committed, so element is
        // filled in by this point; if the transform throws, edit throws and this line is never
        // reached.
        return result.element
    }

    suspend fun saveRedirectApp(packageName: String?) {
        dataStore.edit { saveRedirectAppPref(it, packageName) }
    }

    // Nuke
    suspend fun addNukePackages(packages: List<String>) {
        dataStore.edit(addNukePackagesEdit(packages))
    }

    suspend fun removeNukePackages(packages: List<String>) {
        dataStore.edit(removeNukePackagesEdit(packages))
    }

    suspend fun setNukeActive() {
        // Only the active flag changes; any stored timer keys are left untouched, unlike armNuke,
        // which rewrites them.
        dataStore.edit { it[Keys.NUKE_ACTIVE] = true }
    }

    suspend fun deactivateNuke() {
        dataStore.edit(deactivateNukeEdit())
    }

    suspend fun clearNukeKey() {
        dataStore.edit(clearNukeKeyEdit())
    }

    /** Stores the key's hash (never the key) and how it was made. */
    suspend fun setNukeKey(hash: String, kind: NukeKeyKind) {
        // Hash and kind are written in one edit, so nukeState never reads a hash paired with an
        // earlier kind.
        dataStore.edit {
            it[Keys.NUKE_KEY_HASH] = hash
            it[Keys.NUKE_KEY_KIND] = kind.name
        }
    }

    /** Arms the session, with its run-out [timer] or none. */
    suspend fun armNuke(timer: NukeTimer?) {
        // The active flag and the timer are committed together; passing null also removes any
        // timer left by an earlier session.
        dataStore.edit {
            it[Keys.NUKE_ACTIVE] = true
            writeNukeTimer(it, timer)
        }
    }

    suspend fun resetNukeKeyPresenceFlag() {
        // Stores false rather than removing the key.
        dataStore.edit { it[Keys.NUKE_KEY_PRESENT] = false }
    }

    // Only the offered choices are stored; anything else is stored as 0.
    suspend fun setNukeTimerChoiceMinutes(minutes: Int) {
        dataStore.edit {
            // Example: a value absent from CHOICES_MINUTES, such as 7, is stored as 0.
            it[Keys.NUKE_TIMER_CHOICE_MINUTES] = if (minutes in NukeTimer.CHOICES_MINUTES) minutes else 0
        }
    }

    suspend fun storeClockAnchor(reading: NukeClockReading) {
        dataStore.edit {
            it[Keys.NUKE_CLOCK_ANCHOR_ELAPSED_MS] = reading.elapsedMs
            val bootCount = reading.bootCount
            // With no boot count in the reading, the key is removed so a count from an earlier
            // anchor is not paired with the new elapsed time.
            if (bootCount == null) it.remove(Keys.NUKE_CLOCK_ANCHOR_BOOT_COUNT) else it[Keys.NUKE_CLOCK_ANCHOR_BOOT_COUNT] = bootCount
        }
    }

    /**
     * Applies [transform] to the stored profiles; a Done edit is stored sanitized, a Refused one
     * changes nothing. Returns the edit.
     */
    suspend fun editNukeProfiles(transform: (List<NukeProfile>) -> NukeProfiles.Edit): NukeProfiles.Edit {
        // The ref carries the transform's Edit out of the edit block so it can be returned to the
        // caller.
        val result = Ref.ObjectRef<NukeProfiles.Edit>()
        dataStore.edit { prefs ->
            val edit = transform(decodeNukeProfiles(prefs[Keys.NUKE_PROFILES]))
            // Only a Done edit writes anything; any other Edit leaves the stored string as it was.
            if (edit is NukeProfiles.Edit.Done) {
                prefs[Keys.NUKE_PROFILES] = encodeNukeProfiles(NukeProfiles.sanitize(edit.profiles))
            }
            result.element = edit
        }
        return result.element
    }

    /** Writes the run-out timer; null removes all of its keys. */
    fun writeNukeTimer(prefs: MutablePreferences, timer: NukeTimer?) {
        // After all four keys are removed, readNukeTimer returns null.
        if (timer == null) {
            prefs.remove(Keys.NUKE_TIMER_DURATION_MS)
            prefs.remove(Keys.NUKE_TIMER_CONSUMED_MS)
            prefs.remove(Keys.NUKE_TIMER_BOOT_COUNT)
            prefs.remove(Keys.NUKE_TIMER_SEGMENT_START_MS)
            return
        }
        prefs[Keys.NUKE_TIMER_DURATION_MS] = timer.durationMs
        prefs[Keys.NUKE_TIMER_CONSUMED_MS] = timer.consumedMs
        val bootCount = timer.bootCount
        // A null boot count is stored as an absent key, which readNukeTimer reads back as null.
        if (bootCount == null) prefs.remove(Keys.NUKE_TIMER_BOOT_COUNT) else prefs[Keys.NUKE_TIMER_BOOT_COUNT] = bootCount
        prefs[Keys.NUKE_TIMER_SEGMENT_START_MS] = timer.segmentStartElapsedMs
    }

    /** The stored run-out timer, or null when no duration is stored. */
    fun readNukeTimer(prefs: Preferences): NukeTimer? {
        // The duration alone decides whether a timer exists; consumed time and segment start fall
        // back to 0 when missing.
        val durationMs = prefs[Keys.NUKE_TIMER_DURATION_MS] ?: return null
        return NukeTimer(
            durationMs = durationMs,
            consumedMs = prefs[Keys.NUKE_TIMER_CONSUMED_MS] ?: 0L,
            bootCount = prefs[Keys.NUKE_TIMER_BOOT_COUNT],
            segmentStartElapsedMs = prefs[Keys.NUKE_TIMER_SEGMENT_START_MS] ?: 0L,
        )
    }

    companion object {
        /**
         * Changing this name points the store at a new, empty file.
         */
        const val FILE_NAME = "nudge_preferences"

        /**
         * Public aliases for two keys, while Keys itself is internal.
         */
        val KEY_CUSTOM_DELAY_TITLES: Preferences.Key<String> = Keys.CUSTOM_DELAY_TITLES
        val DAY_START_MINUTE: Preferences.Key<Int> = Keys.DAY_START_MINUTE

        /** Profiles are stored one a line as "name|package,package". */
        internal fun encodeNukeProfiles(profiles: List<NukeProfile>): String =
            profiles.joinToString("\n") { it.name + "|" + it.packages.joinToString(",") }

        /**
         * Blank lines are skipped. Example: "Work|a.b,c.d" decodes to name "Work" with packages
         * {a.b, c.d}, and "Work|" decodes to "Work" with no packages.
         */
        internal fun decodeNukeProfiles(raw: String?): List<NukeProfile> =
            raw.orEmpty().lines().filter { it.isNotBlank() }.map { line ->
                val bar = line.lastIndexOf('|')
                // Splitting on the last bar keeps any earlier bars in the name. Empty items are
                // dropped, so "a,,b" gives {a, b}; a line with no bar has bar -1, so the whole
                // line is read as packages.
                val packages = line.substring(bar + 1).split(',').filter { it.isNotBlank() }.toSet()
                // maxOf(bar, 0) keeps substring valid when there is no bar, which gives an empty
                // name.
                NukeProfile(line.substring(0, maxOf(bar, 0)), packages)
            }
    }
}
