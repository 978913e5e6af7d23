package com.valvoro.nudge.ui.screens.allapps

import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import com.valvoro.nudge.ui.components.rule.allAppsTitle
import com.valvoro.nudge.ui.components.rule.buildSummaryText

/**
 * The all-apps rule the form describes, over [saved] when there is one so its other fields stay.
 * The allowed apps and groups become its except lists.
 */
fun AllAppsForm.toRule(saved: BlockRule?, allowedPackages: Set<String>, allowedGroupIds: Set<Long>): BlockRule =
    (saved ?: BlockRule(mode = mode.name)).copy(
        packageName = null,
        groupId = null,
        allApps = true,
        mode = mode.name,
        delaySeconds = waitSeconds,
        enabled = enabled,
        scheduleDays = if (scheduled || firstUnlock) scheduleDays.sorted().joinToString(",") else null,
        scheduleStartMinute = if (scheduled) startMinute else null,
        scheduleEndMinute = if (scheduled) endMinute else null,
        firstUnlockMinutes = if (firstUnlock) firstUnlockMinutes else null,
        exceptPackages = allowedPackages.sorted().joinToString(",").ifEmpty { null },
        exceptGroupIds = allowedGroupIds.sorted().joinToString(",").ifEmpty { null },
    )

/** The package names in a stored except list; null or blank gives none. */
fun packages(stored: String?): Set<String> =
    stored?.split(",")?.map { it.trim() }?.filterTo(LinkedHashSet()) { it.isNotEmpty() } ?: emptySet()

/** The group ids in a stored except list; entries that are not numbers are dropped. */
fun groupIds(stored: String?): Set<Long> =
    stored?.split(",")?.mapNotNullTo(LinkedHashSet()) { it.trim().toLongOrNull() } ?: emptySet()

/** One item per all-apps rule among [rules], titled by what it allows. */
fun allAppsRuleItems(
    rules: List<BlockRule>,
    groups: List<AppGroup>,
    appLabels: Map<String, String>,
): List<AllAppsRuleItem> {
    val groupNames = groups.associate { it.id to it.name }
    return rules.filter { it.allApps }.map { rule ->
        AllAppsRuleItem(
            ruleId = rule.id,
            title = allAppsTitle(rule, groupNames, appLabels),
            summary = buildSummaryText(listOf(rule)),
            enabled = rule.enabled,
            rule = rule,
        )
    }
}
