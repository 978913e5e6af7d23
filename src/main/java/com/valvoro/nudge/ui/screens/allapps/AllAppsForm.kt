/*
 * Holds the all-apps rule's editable settings, with defaults for a new rule.
 */
package com.valvoro.nudge.ui.screens.allapps

import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.ui.screens.groups.GroupRuleForm

/**
 * Default schedule runs on weekdays from minute 540 (9·60) to minute 1020 (17·60).
 */
data class AllAppsForm(
    val enabled: Boolean = true,
    val mode: BlockMode = BlockMode.DELAY,
    val waitSeconds: Int = 15,
    val scheduled: Boolean = false,
    val scheduleDays: Set<Int> = GroupRuleForm.WEEKDAYS,
    val startMinute: Int = 9 * 60,
    val endMinute: Int = 17 * 60,
    val firstUnlock: Boolean = false,
    val firstUnlockMinutes: Int = 30,
    val daysTouched: Boolean = false,
)
