/*
 * Turns a rule off by saving a copy with enabled false, through saveAllAppsRule when all is set
 * and updateRule otherwise.
 */
package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.BlockRuleRepository

class ToggleGroupLambda(
    private val blockRuleRepository: BlockRuleRepository,
    private val rule: BlockRule,
    private val all: Boolean = false
) {
    suspend operator fun invoke() =
        if (all) blockRuleRepository.saveAllAppsRule(rule.copy(enabled = false))
        else blockRuleRepository.updateRule(rule.copy(enabled = false))
}
