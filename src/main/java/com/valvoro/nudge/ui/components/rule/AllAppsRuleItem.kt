package com.valvoro.nudge.ui.components.rule

import com.valvoro.nudge.data.db.entity.BlockRule

/** UI-friendly projection of an all-apps [BlockRule]. */
data class AllAppsRuleItem(
    val ruleId: Long,
    val title: String,
    val summary: String,
    val enabled: Boolean,
    val rule: BlockRule,
)
