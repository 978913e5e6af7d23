package com.valvoro.nudge.data.export

/** A rule as written to and read from an export. */
data class ExportedRule(
    val packageName: String?,
    val groupName: String?,
    val mode: String,
    val delaySeconds: Int,
    val dailyLimitMinutes: Int?,
    val enabled: Boolean,
    val scheduleDays: String?,
    val scheduleStartMinute: Int?,
    val scheduleEndMinute: Int?,
    val inAppFeatures: String?,
    val grayscale: Boolean,
    val showCounter: Boolean,
    val autoKickAfter: Int?,
    val showTimeRemaining: Boolean,
    val autoKickCooldownSeconds: Int,
    val webDomains: String?,
    val autoKickAfterMinutes: Int?,
    val remindAfterMinutes: Int?,
    val webBlockMode: String?,
    val tabVanish: Boolean,
    val followingSteer: Boolean,
    val keepPassOnShortTrips: Boolean,
    val firstUnlockMinutes: Int? = null,
    val allApps: Boolean = false,
    val exceptPackages: List<String> = emptyList(),
    val exceptGroups: List<String> = emptyList()
)
