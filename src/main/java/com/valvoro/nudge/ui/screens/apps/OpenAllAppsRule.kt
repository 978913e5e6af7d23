/*
 * Wraps a navigation callback and an all-apps rule item as a no-argument function, so invoking it
 * opens the config for that item's rule id.
 */
package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem

class OpenAllAppsRule(
    val onNavigateToGroupConfig: (Long?) -> Unit,
    val allAppsRuleItem: AllAppsRuleItem,
    val kind: Int
) : Function0<Unit> {
    /**
     * Both kinds pass the same ruleId, unchanged.
     */
    override fun invoke() {
        when (kind) {
            0 -> onNavigateToGroupConfig(allAppsRuleItem.ruleId)
            else -> onNavigateToGroupConfig(allAppsRuleItem.ruleId)
        }
    }
}
