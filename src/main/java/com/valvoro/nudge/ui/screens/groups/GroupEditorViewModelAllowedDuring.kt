/*
 * Lists the block rules that name this group among their excepted groups and turns them into
 * "allowed during" items with allAppsRuleItems, using the groups and the app labels.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import com.valvoro.nudge.ui.screens.allapps.allAppsRuleItems

/**
 * Items for the "allowed during" list: the rules whose comma-separated except-group ids contain
 * [groupId].
 */
internal fun allowedDuringItems(
    groupId: Long,
    appLabels: Map<String, String>,
    rules: List<BlockRule>,
    groups: List<AppGroup>,
): List<AllAppsRuleItem> {
    // A null list counts as empty, entries are trimmed and non-numeric ones dropped. For example,
    // "3, 7,x" gives {3, 7}, so group 7 matches.
    val excepting = rules.filter { rule ->
        val exceptIds = rule.exceptGroupIds
            ?.split(",")
            ?.mapNotNullTo(LinkedHashSet()) { it.trim().toLongOrNull() }
            ?: emptySet()
        groupId in exceptIds
    }
    return allAppsRuleItems(excepting, groups, appLabels)
}
