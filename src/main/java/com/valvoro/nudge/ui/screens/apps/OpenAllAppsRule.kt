package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem

class OpenAllAppsRule(
    val onNavigateToGroupConfig: (Long?) -> Unit,
    val allAppsRuleItem: AllAppsRuleItem,
    val arity: Int
) : Function0<Unit> {
    /**
     * Both arity values pass the same ruleId, unchanged.
     */
    override fun invoke() {
        when (arity) {
            0 -> onNavigateToGroupConfig(allAppsRuleItem.ruleId)
            else -> onNavigateToGroupConfig(allAppsRuleItem.ruleId)
        }
    }
}
