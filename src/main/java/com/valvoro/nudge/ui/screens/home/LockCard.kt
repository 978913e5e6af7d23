package com.valvoro.nudge.ui.screens.home

/**
 * A card shows one rule, identified by ruleId.
 */
data class LockCard(
    val ruleId: Long,
    val title: String,
    /** When this lock ends, or null if it has no end time. */
    val untilMs: Long?,
)
