package com.valvoro.nudge.ui.screens.config

import com.valvoro.nudge.domain.model.BlockMode

/**
 * Everything the per-app settings screen edits, as the loader builds it from the app's own rules.
 * The default rule is the unscheduled whole-app rule; the scheduled rule overrides it on
 * [scheduleDays] between the start and end times, or for [firstUnlockMinutes] after the first
 * unlock. Feature overrides apply to one in-app feature each.
 */
data class UnifiedAppConfigState(
    val packageName: String,
    val appName: String,
    val enabled: Boolean,
    val dailyLimitEnabled: Boolean,
    val dailyLimitMinutes: Int,
    val showCounter: Boolean,
    val showTimeRemaining: Boolean,
    val grayscale: Boolean,
    val webDomainEnabled: Boolean,
    val webDomains: String,
    val webBlockMode: BlockMode,
    val defaultMode: BlockMode,
    val lastBlockingMode: BlockMode,
    val defaultDelaySeconds: Int,
    val autoKickEnabled: Boolean,
    val autoKickByCount: Boolean,
    val autoKickAfter: Int,
    val autoKickMinutesText: String,
    val cooldownMinutesText: String,
    val autoKickCooldownSeconds: Int,
    val autoKickAfterMinutes: Int?,
    val remindEnabled: Boolean,
    val remindMinutesText: String,
    val remindAfterMinutes: Int?,
    val features: List<FeatureInfo>,
    val featureOverrides: Map<String, FeatureOverride>,
    val scheduledOverrideEnabled: Boolean,
    val scheduleFirstUnlock: Boolean,
    val scheduleDays: Set<Int>,
    val hasScheduledRule: Boolean,
    val startHour: Int,
    val startMinute: Int,
    val endHour: Int,
    val endMinute: Int,
    val scheduledMode: BlockMode,
    val scheduledDelaySeconds: Int,
    val scheduledFeatureOverrides: Map<String, FeatureOverride>,
    val firstUnlockMinutes: Int,
    val tabVanish: Boolean,
    val followingSteer: Boolean,
    val keepPassOnShortTrips: Boolean,
    val hasRules: Boolean,
    val dayStartMinute: Int = 240,
    val startsAtNextUnlock: Boolean = false,
    val coveringGroups: List<CoveringGroup> = emptyList(),
    val coveringAllApps: List<CoveringAllApps> = emptyList(),
    val showDeleteConfirmation: Boolean = false,
    val isSaved: Boolean = false,
) {
    companion object {
        /** Web addresses of apps that can also be opened in a browser, prefilled when the web toggle goes on. */
        val DEFAULT_WEB_DOMAINS: Map<String, String> = mapOf(
            "com.instagram.android" to "instagram.com, www.instagram.com",
        )

        /** In-app features a rule can target, per package (the tabs PlatformSurfaces can find). */
        val FEATURES_BY_PACKAGE: Map<String, List<FeatureInfo>> = mapOf(
            "com.instagram.android" to listOf(FeatureInfo("REELS", "Reels")),
        )
    }
}

