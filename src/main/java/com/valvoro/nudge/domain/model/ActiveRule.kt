package com.valvoro.nudge.domain.model

/**
 * A rule as it applies to one package, with a readable [description] ("Hard Block",
 * "Social (scheduled, 30 min/day)"). [allAppsBlock] is set for an all-apps rule.
 */
data class ActiveRule(
    val mode: BlockMode,
    val delaySeconds: Int,
    val dailyLimitMinutes: Int?,
    val enabled: Boolean,
    val scheduleDays: List<Int>?,
    val scheduleStartMinute: Int?,
    val scheduleEndMinute: Int?,
    val inAppFeatures: List<String>?,
    val grayscale: Boolean,
    val description: String,
    val tabVanish: Boolean,
    val followingSteer: Boolean,
    val keepPassOnShortTrips: Boolean,
    val allAppsBlock: AllAppsBlock?,
    val firstUnlockMinutes: Int?,
    val armedAt: Long,
)
