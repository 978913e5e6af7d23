/*
 * Mirrors every UsageEvent field except the database id, with no default values.
 */
package com.valvoro.nudge.data.export

data class ExportedHistoryEvent(
    val packageName: String,
    val timestamp: Long,
    val wasBlocked: Boolean,
    val blockMode: String?,
    val userChangedMind: Boolean
)
