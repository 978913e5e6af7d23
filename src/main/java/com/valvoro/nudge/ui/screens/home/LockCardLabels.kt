/*
 * Converts block rule entities into rule data with group ids resolved to names, and pairs the
 * result with a fixed package-to-label map.
 */
package com.valvoro.nudge.ui.screens.home

import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.engine.toRuleData
import com.valvoro.nudge.domain.model.BlockRuleData

internal class LockCardLabels(private val labels: Map<String, String>) {
    fun combine(
        rules: List<BlockRule>,
        groups: List<AppGroup>,
    ): Pair<List<BlockRuleData>, Map<String, String>> {
        // If two groups share an id, the last name wins.
        val groupMap = groups.associate { it.id to it.name }
        val ruleData = rules.map { rule ->
            rule.toRuleData(null, groupMap)
        }
        return ruleData to labels
    }
}
