/*
 * Reads the groups, their member rows, the rules, the usage history and the preferences, and hands
 * them to RuleExporter, returning the string it builds. Group ids never leave the device: rules
 * and excepted groups refer to groups by name through one id-to-name map. Each group carries both
 * its definition (categories, included and excluded packages) and the members it resolves to
 * against this device's installed apps, essential packages and browsers. Every flow is read once
 * with first(), so the backup holds the values current at that moment.
 */
package com.valvoro.nudge.domain.usecase

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.export.ExportedGroup
import com.valvoro.nudge.data.export.ExportedHistoryEvent
import com.valvoro.nudge.data.export.ExportedRule
import com.valvoro.nudge.data.export.ExportedSettings
import com.valvoro.nudge.data.export.RuleExporter
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.data.repository.groupResolverOf
import com.valvoro.nudge.domain.packages.EssentialPackages
import kotlinx.coroutines.flow.first

/**
 * Builds the backup file: every rule (groups named rather than numbered), every group with its
 * definition and the members it takes in on this device, the whole history and the settings.
 */
class ExportRulesUseCase(
    private val repository: BlockRuleRepository,
    private val usageRepository: UsageRepository,
    private val preferences: NudgePreferences,
    private val exporter: RuleExporter,
    private val installedApps: InstalledAppsRepository,
    private val essentialPackages: EssentialPackages,
) {

    /**
     * Each first() suspends until that flow's first emission. Nothing is written back, so calling
     * this twice only reads again.
     */
    suspend fun export(): String {
        val groups = repository.appGroupDao.getAll().first()
        val memberRows = repository.appGroupDao.getAllMembers().first()
        // Shared by every rule: a group id missing here gives a null group name, and the id is
        // dropped from the excepted groups.
        val nameById = groups.associate { it.id to it.name }
        // The resolver is built once from all groups and member rows, then asked about each group
        // below.
        val resolver = groupResolverOf(groups, memberRows)
        // If two installed entries share a package name, associate keeps the last one's category.
        val installed = installedApps.getInstalledApps().associate { it.packageName to it.category }
        val essentials = essentialPackages.current()
        val browsers = essentialPackages.browsers()

        // Excepted group ids are split on commas, trimmed and parsed. With "3, x,7" where only
        // group 3 exists, " x" fails to parse and 7 has no name, so only group 3's name is
        // exported.
        val rules = repository.blockRuleDao.getAll().first().map { it.toExported(nameById) }
        // Resolved members are sorted so output order does not depend on lookup order. Categories
        // come from a comma string with blanks removed, and null gives an empty list.
        val exportedGroups = groups.map { group ->
            val rows = memberRows.filter { it.groupId == group.id }
            // Rows are split by their excluded flag, so the group's raw definition is kept next to
            // its resolved members.
            ExportedGroup(
                name = group.name,
                members = resolver.membersOf(group.id, installed, essentials, browsers).sorted(),
                categories = group.categories?.split(",")?.filter { it.isNotBlank() } ?: emptyList(),
                includes = rows.filter { !it.excluded }.map { it.packageName },
                excluded = rows.filter { it.excluded }.map { it.packageName },
                hasDefinition = true,
            )
        }
        // Every stored event is copied field by field; no row id goes into the backup.
        val history = usageRepository.usageEventDao.getAllForExport().map {
            ExportedHistoryEvent(it.packageName, it.timestamp, it.wasBlocked, it.blockMode, it.userChangedMind)
        }
        return exporter.export(rules, exportedGroups, history, settings())
    }

    /**
     * The allowlist and blocklist are sorted, so the same sets always export in the same order.
     */
    private suspend fun settings() = ExportedSettings(
        contentFilterEnabled = preferences.contentFilterEnabled.first(),
        contentFilterMode = preferences.contentFilterMode.first(),
        contentFilterStrictKeywords = preferences.contentFilterStrictKeywords.first(),
        contentFilterAllowlist = preferences.contentFilterAllowlist.first().sorted(),
        contentFilterBlocklist = preferences.contentFilterBlocklist.first().sorted(),
        strictModeEnabled = preferences.isStrictModeEnabled.first(),
        strictModeChallengeLength = preferences.strictModeChallengeLength.first(),
        emergencyPassEnabled = preferences.emergencyPassEnabled.first(),
        bounceCheckInEnabled = preferences.bounceCheckInEnabled.first(),
        cameraOnBlockScreens = preferences.cameraOnBlockScreens.first(),
        phoneNudgeEnabled = preferences.phoneNudgeEnabled.first(),
        phoneNudgeThresholdMinutes = preferences.phoneNudgeThresholdMinutes.first(),
        phoneNudgePauseSeconds = preferences.phoneNudgePauseSeconds.first(),
        customDelayTitles = preferences.customDelayTitles.first(),
        customDelaySubtitles = preferences.customDelaySubtitles.first(),
        customHardBlockMessages = preferences.customHardBlockMessages.first(),
        dayStartMinute = preferences.dayStartMinute.first(),
    )
}

/** A rule as exported: no id, creation or arming time; its group and excepted groups by name. */
internal fun BlockRule.toExported(groupNames: Map<Long, String>) = ExportedRule(
    packageName = packageName,
    groupName = groupId?.let { groupNames[it] },
    mode = mode,
    delaySeconds = delaySeconds,
    dailyLimitMinutes = dailyLimitMinutes,
    enabled = enabled,
    scheduleDays = scheduleDays,
    scheduleStartMinute = scheduleStartMinute,
    scheduleEndMinute = scheduleEndMinute,
    inAppFeatures = inAppFeatures,
    grayscale = grayscale,
    showCounter = showCounter,
    autoKickAfter = autoKickAfter,
    showTimeRemaining = showTimeRemaining,
    autoKickCooldownSeconds = autoKickCooldownSeconds,
    webDomains = webDomains,
    autoKickAfterMinutes = autoKickAfterMinutes,
    remindAfterMinutes = remindAfterMinutes,
    webBlockMode = webBlockMode,
    tabVanish = tabVanish,
    followingSteer = followingSteer,
    keepPassOnShortTrips = keepPassOnShortTrips,
    firstUnlockMinutes = firstUnlockMinutes,
    allApps = allApps,
    exceptPackages = exceptPackages?.split(",")?.filter { it.isNotBlank() } ?: emptyList(),
    exceptGroups = exceptGroupIds?.split(",")?.mapNotNull { it.trim().toLongOrNull()?.let(groupNames::get) } ?: emptyList(),
)
