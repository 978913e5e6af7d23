package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.data.db.entity.BlockRule

/**
 * One group section row. [blocking] is the group's switch state; [rule] is its
 * rule, or null when it has none.
 */
data class GroupRow(
    val groupId: Long,
    val title: String,
    val summary: String,
    val blocking: Boolean,
    val rule: BlockRule?,
)
