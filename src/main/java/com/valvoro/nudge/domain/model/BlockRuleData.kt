package com.valvoro.nudge.domain.model

/**
 * One block rule. As a data class, equality and hashCode cover every field, including the contents
 * of the mutable ArrayLists, so changing those lists changes both.
 */
data class BlockRuleData(
    val id: Long,
    val packageName: String?,
    val groupId: Long?,
    val mode: BlockMode,
    val delaySeconds: Int,
    val dailyLimitMinutes: Int?,
    val enabled: Boolean,
    val scheduleDays: ArrayList<Int>?,
    val scheduleStartMinute: Int?,
    val scheduleEndMinute: Int?,
    val inAppFeatures: ArrayList<String>?,
    val grayscale: Boolean,
    val webDomains: String?,
    val tabVanish: Boolean,
    val followingSteer: Boolean,
    val keepPassOnShortTrips: Boolean,
    val groupName: String?,
    /** True when the rule covers all apps except [exceptPackages], [exceptGroupIds] and [exceptGroupNames]. */
    val allApps: Boolean,
    val exceptPackages: Set<String>,
    val exceptGroupIds: Set<Long>,
    /** Excepted groups referenced by name instead of id. */
    val exceptGroupNames: ArrayList<String>,
    val firstUnlockMinutes: Int?,
    val armedAt: Long,
    /** The mode on the rule's web domains; null uses [mode]. */
    val webBlockMode: BlockMode? = null,
)
