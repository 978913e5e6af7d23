package com.valvoro.nudge.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One blocking rule. It targets a single app ([packageName]), a group ([groupId]) or, with
 * [allApps], every app except [exceptPackages] and [exceptGroupIds]. Lists are stored comma-joined;
 * [mode] holds a BlockMode name. An [armedAt] of 0 means the rule is not armed.
 */
@Entity(tableName = "block_rules")
data class BlockRule(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val packageName: String? = null,
    val groupId: Long? = null,
    val mode: String,
    val delaySeconds: Int = 0,
    val dailyLimitMinutes: Int? = null,
    val enabled: Boolean = true,
    val createdAt: Long = System.currentTimeMillis(),
    val scheduleDays: String? = null,
    val scheduleStartMinute: Int? = null,
    val scheduleEndMinute: Int? = null,
    val inAppFeatures: String? = null,
    val grayscale: Boolean = false,
    val showCounter: Boolean = false,
    val autoKickAfter: Int? = null,
    val showTimeRemaining: Boolean = false,
    val autoKickCooldownSeconds: Int = 0,
    val webDomains: String? = null,
    val webBlockMode: String? = null,
    val autoKickAfterMinutes: Int? = null,
    val remindAfterMinutes: Int? = null,
    val tabVanish: Boolean = false,
    val followingSteer: Boolean = false,
    val keepPassOnShortTrips: Boolean = false,
    val allApps: Boolean = false,
    val exceptPackages: String? = null,
    val exceptGroupIds: String? = null,
    val firstUnlockMinutes: Int? = null,
    val armedAt: Long = 0L,
)
