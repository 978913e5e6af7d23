package com.valvoro.nudge.data.db.entity

/**
 * Identity of a usage event without its database id and block mode.
 */
data class UsageEventKey(
    val packageName: String,
    val timestamp: Long,
    val wasBlocked: Boolean,
    val userChangedMind: Boolean,
)
