/*
 * Every step works on the ImportResult that the exporter parses from the backup's JSON: preview
 * pairs it with a count of new history events, weakensProtection compares its settings with the
 * stored preferences, and apply writes it out. apply writes in a fixed order: groups first, then
 * rules, then history events, then settings. The name-to-id map built from the groups is how each
 * rule's group name and excepted groups become ids. The set of rules already stored grows as rules
 * are added, so a rule repeated within the file counts as a duplicate.
 */
package com.valvoro.nudge.domain.usecase

import androidx.datastore.preferences.core.edit
import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.AppGroupMember
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.db.entity.UsageEventKey
import com.valvoro.nudge.data.export.ExportedHistoryEvent
import com.valvoro.nudge.data.export.ExportedSettings
import com.valvoro.nudge.data.export.ImportResult
import com.valvoro.nudge.data.export.RuleExporter
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.preferences.NudgePreferences.Keys
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.packages.EssentialPackages
import kotlinx.coroutines.flow.first

/**
 * Reads a backup back: [preview] parses it and counts what is new, [apply] adds it. Groups are
 * matched by name and created when missing; a rule equal to one already here, or a history event
 * already recorded, is counted as a duplicate and skipped. Settings in the file replace the
 * current ones.
 */
class ImportRulesUseCase(
    private val repository: BlockRuleRepository,
    private val usageRepository: UsageRepository,
    private val preferences: NudgePreferences,
    private val exporter: RuleExporter,
    private val installedApps: InstalledAppsRepository,
    private val essentialPackages: EssentialPackages,
) {

    /**
     * Nothing is written here, and the preview goes unchanged into apply.
     */
    suspend fun preview(json: String): ImportPreview {
        val result = exporter.parse(json)
        // This history count reflects the store when the preview is made; apply works the list out
        // again.
        return ImportPreview(result, newHistory(result).size)
    }

    /**
     * Whether the settings in the backup would loosen protection: Strict Mode or the content
     * filter switched off, an easier challenge, more allowed sites or fewer blocked ones, the
     * emergency pass switched on, the phone nudge or bounce check-ins switched off or later.
     * Rules and groups are only ever added, so they never loosen it.
     */
    suspend fun weakensProtection(result: ImportResult): Boolean {
        // A backup without a settings section changes no preference, so it cannot loosen anything.
        val s = result.settings ?: return false
        // Only an explicit false in the file against a setting that is now on counts as turned
        // off. A missing value (null) never counts, and false against false does not either.
        fun turnedOff(incoming: Boolean?, current: Boolean) = incoming == false && current
        // The checks short-circuit, so preferences after the first loosening one are never read. A
        // missing challenge length becomes Int.MAX_VALUE and a missing threshold becomes 0, so
        // neither can count as loosening. The lists are checked as replacements: with {a,b}
        // blocked now, an incoming blocklist of {a} loosens protection; with {x} allowed now, an
        // incoming allowlist of {x,y} loosens it too.
        return turnedOff(s.strictModeEnabled, preferences.isStrictModeEnabled.first()) ||
            (s.strictModeChallengeLength ?: Int.MAX_VALUE) < preferences.strictModeChallengeLength.first() ||
            turnedOff(s.contentFilterEnabled, preferences.contentFilterEnabled.first()) ||
            turnedOff(s.contentFilterStrictKeywords, preferences.contentFilterStrictKeywords.first()) ||
            s.contentFilterAllowlist?.let { !preferences.contentFilterAllowlist.first().containsAll(it) } == true ||
            s.contentFilterBlocklist?.let { !it.containsAll(preferences.contentFilterBlocklist.first()) } == true ||
            (s.emergencyPassEnabled == true && !preferences.emergencyPassEnabled.first()) ||
            turnedOff(s.phoneNudgeEnabled, preferences.phoneNudgeEnabled.first()) ||
            (s.phoneNudgeThresholdMinutes ?: 0) > preferences.phoneNudgeThresholdMinutes.first() ||
            turnedOff(s.bounceCheckInEnabled, preferences.bounceCheckInEnabled.first())
    }

    suspend fun apply(preview: ImportPreview): ImportOutcome {
        val result = preview.result
        if (result.error != null) {
            // A file that failed to parse writes nothing, and every count is zero.
            return ImportOutcome(0, 0, 0, 0, emptyList(), historyInvalidCount = 0, settingsInvalidCount = 0, error = result.error)
        }
        val groupDao = repository.appGroupDao

        // Groups first, so that rules can name them.
        var groupsCreated = 0
        // If two stored groups share a name, associate keeps the last one's id. The map then grows
        // with each created group, so a name repeated in the file is created only once.
        val idByName = groupDao.getAll().first().associate { it.name to it.id }.toMutableMap()
        for (group in result.groups) {
            // A group that already exists keeps its stored members and categories, and the file's
            // definition of it is ignored.
            if (group.name in idByName) continue
            // An empty category list is stored as null rather than an empty string.
            val id = groupDao.insert(
                AppGroup(name = group.name, categories = group.categories.takeIf { it.isNotEmpty() }?.joinToString(",")),
            )
            // An older file without the definition lists every member as added by hand.
            val includes = if (group.hasDefinition) group.includes else group.members
            includes.forEach { groupDao.addMember(AppGroupMember(id, it)) }
            // Excluded members exist only in files that carry the definition.
            if (group.hasDefinition) group.excluded.forEach { groupDao.addMember(AppGroupMember(id, it, excluded = true)) }
            idByName[group.name] = id
            groupsCreated++
        }

        // Stored rules hold group ids, but exported rules hold names, so this reverse map lets
        // both be compared in the same exported form.
        val nameById = idByName.entries.associate { it.value to it.key }
        val existing = repository.blockRuleDao.getAll().first().map { it.toExported(nameById) }.toMutableSet()
        var imported = 0
        var duplicates = 0
        // This is a copy, so the reasons apply adds do not change the parsed result.
        val invalidReasons = ArrayList(result.invalidReasons)
        for (rule in result.rules) {
            if (rule in existing) {
                duplicates++
                continue
            }
            val groupId = rule.groupName?.let { idByName[it] }
            // A rule whose group is neither stored nor in the file is reported as invalid and
            // skipped. A rule with no group name gets a null groupId.
            if (rule.groupName != null && groupId == null) {
                invalidReasons += "Rule for unknown group ${rule.groupName}"
                continue
            }
            repository.addRule(
                BlockRule(
                    packageName = rule.packageName,
                    groupId = groupId,
                    mode = rule.mode,
                    delaySeconds = rule.delaySeconds,
                    dailyLimitMinutes = rule.dailyLimitMinutes,
                    enabled = rule.enabled,
                    scheduleDays = rule.scheduleDays,
                    scheduleStartMinute = rule.scheduleStartMinute,
                    scheduleEndMinute = rule.scheduleEndMinute,
                    inAppFeatures = rule.inAppFeatures,
                    grayscale = rule.grayscale,
                    showCounter = rule.showCounter,
                    autoKickAfter = rule.autoKickAfter,
                    showTimeRemaining = rule.showTimeRemaining,
                    autoKickCooldownSeconds = rule.autoKickCooldownSeconds,
                    webDomains = rule.webDomains,
                    webBlockMode = rule.webBlockMode,
                    autoKickAfterMinutes = rule.autoKickAfterMinutes,
                    remindAfterMinutes = rule.remindAfterMinutes,
                    tabVanish = rule.tabVanish,
                    followingSteer = rule.followingSteer,
                    keepPassOnShortTrips = rule.keepPassOnShortTrips,
                    allApps = rule.allApps,
                    exceptPackages = rule.exceptPackages.takeIf { it.isNotEmpty() }?.joinToString(","),
                    // An excepted group missing here is dropped from the list.
                    exceptGroupIds = rule.exceptGroups.mapNotNull { idByName[it] }.takeIf { it.isNotEmpty() }?.joinToString(","),
                    firstUnlockMinutes = rule.firstUnlockMinutes,
                ),
            )
            // Recording the added rule here makes a later identical rule in the same file count as
            // a duplicate.
            existing += rule
            imported++
        }

        // The list is worked out again rather than taken from the preview, so events recorded
        // after the preview are not inserted twice.
        val newHistory = newHistory(result)
        usageRepository.usageEventDao.insertAll(
            newHistory.map { UsageEvent(packageName = it.packageName, timestamp = it.timestamp, wasBlocked = it.wasBlocked, blockMode = it.blockMode, userChangedMind = it.userChangedMind) },
        )

        val settings = result.settings
        // Settings are written last, after rules and history. Only the fields the file carries are
        // overwritten.
        if (settings != null) applySettings(settings)

        // Example: the file has 10 events, 3 are already stored and one is repeated within the
        // file. Then 6 are imported and 4 are counted as duplicates.
        return ImportOutcome(
            importedCount = imported,
            duplicateCount = duplicates,
            groupsCreated = groupsCreated,
            invalidCount = invalidReasons.size,
            invalidReasons = invalidReasons,
            historyImportedCount = newHistory.size,
            historyDuplicateCount = result.history.size - newHistory.size,
            historyInvalidCount = result.invalidHistoryCount,
            settingsApplied = settings != null,
            settingsInvalidCount = result.invalidSettingsCount,
        )
    }

    /** The file's history events not recorded here yet (and each only once). */
    private suspend fun newHistory(result: ImportResult): List<ExportedHistoryEvent> {
        // minOf and maxOf throw on an empty list, so an empty history returns before the query.
        if (result.history.isEmpty()) return emptyList()
        // Only keys inside the file's span, from its earliest to its latest timestamp, are loaded,
        // not the whole table.
        val known = usageRepository.usageEventDao
            .getKeysInRange(result.history.minOf { it.timestamp }, result.history.maxOf { it.timestamp })
            .toMutableSet()
        // add returns false for a key that is already known, whether stored or seen earlier in the
        // file. blockMode is not part of the key, so two events that differ only in blockMode
        // count as one.
        return result.history.filter { known.add(UsageEventKey(it.packageName, it.timestamp, it.wasBlocked, it.userChangedMind)) }
    }

    private suspend fun applySettings(s: ExportedSettings) {
        // All fields are written in one DataStore edit, so they are saved together.
        preferences.dataStore.edit { p ->
            s.contentFilterEnabled?.let { p[Keys.CONTENT_FILTER_ENABLED] = it }
            s.contentFilterMode?.let { p[Keys.CONTENT_FILTER_MODE] = it }
            s.contentFilterStrictKeywords?.let { p[Keys.CONTENT_FILTER_STRICT_KEYWORDS] = it }
            // The incoming list replaces the stored set whole, and repeated entries collapse.
            s.contentFilterAllowlist?.let { p[Keys.CONTENT_FILTER_ALLOWLIST] = it.toSet() }
            s.contentFilterBlocklist?.let { p[Keys.CONTENT_FILTER_BLOCKLIST] = it.toSet() }
            s.strictModeEnabled?.let { p[Keys.STRICT_MODE_ENABLED] = it }
            s.strictModeChallengeLength?.let { p[Keys.STRICT_MODE_CHALLENGE_LENGTH] = it }
            s.emergencyPassEnabled?.let { p[Keys.EMERGENCY_PASS_ENABLED] = it }
            s.bounceCheckInEnabled?.let { p[Keys.BOUNCE_CHECK_IN_ENABLED] = it }
            s.cameraOnBlockScreens?.let { p[Keys.CAMERA_ON_BLOCK_SCREENS] = it }
            s.phoneNudgeEnabled?.let { p[Keys.PHONE_NUDGE_ENABLED] = it }
            s.phoneNudgeThresholdMinutes?.let { p[Keys.PHONE_NUDGE_THRESHOLD_MINUTES] = it }
            s.phoneNudgePauseSeconds?.let { p[Keys.PHONE_NUDGE_PAUSE_SECONDS] = it }
            s.customDelayTitles?.let { p[Keys.CUSTOM_DELAY_TITLES] = it }
            s.customDelaySubtitles?.let { p[Keys.CUSTOM_DELAY_SUBTITLES] = it }
            s.customHardBlockMessages?.let { p[Keys.CUSTOM_HARD_BLOCK_MESSAGES] = it }
            s.dayStartMinute?.let { p[Keys.DAY_START_MINUTE] = it }
        }
    }
}
