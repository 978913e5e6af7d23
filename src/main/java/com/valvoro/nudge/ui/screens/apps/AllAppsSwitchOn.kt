package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.data.db.entity.BlockRule

/**
 * A rule being switched on, with how many apps it blocks.
 */
data class AllAppsSwitchOn(val rule: BlockRule, val blockedCount: Int)
