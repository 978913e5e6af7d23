package com.valvoro.nudge.data.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Records when an app is opened and whether it was blocked.
 */
@Entity(
    tableName = "usage_events",
    indices = [Index("packageName"), Index("timestamp")]
)
/**
 * An id of 0 lets Room assign the key on insert. The timestamp defaults to when the object is
 * built, in epoch milliseconds, not when it is stored.
 */
data class UsageEvent(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val packageName: String,
    val timestamp: Long = System.currentTimeMillis(),
    val wasBlocked: Boolean = false,
    /** Which mode was active when this was recorded. */
    val blockMode: String? = null,
    /** True if the user left the app after being nudged. */
    val userChangedMind: Boolean = false
)

/** True if the event was blocked and the user did not change their mind. */
fun UsageEvent.isShownConfrontation(): Boolean = wasBlocked && !userChangedMind
