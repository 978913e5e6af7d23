/*
 * Lists the labels of the rules that cover an app. coveringRules reads the given rules, the group
 * membership and facts about the package, and each covering rule is turned into a label. Repeated
 * labels are dropped.
 */
package com.valvoro.nudge.ui.screens.allapps

import com.valvoro.nudge.domain.engine.CoverageFacts
import com.valvoro.nudge.domain.engine.coveringRules
import com.valvoro.nudge.domain.model.BlockRuleData
import com.valvoro.nudge.domain.model.RuleTarget
import com.valvoro.nudge.ui.components.rule.allAppsTitle

/**
 * A rule is classed by the first of these that is set: its package, its group id or its all-apps
 * flag. So a rule with both a package and a group counts as the app's own rule, and a rule with
 * none of them gives no label.
 */
fun alsoBlockedBy(
    packageName: String,
    rulesData: ArrayList<BlockRuleData>,
    tables: RuleTables,
    apps: DeviceApps,
): List<String> = coveringRules(
        packageName,
        rulesData,
        tables.membership,
        CoverageFacts(
            apps.essentials.contains(packageName),
            apps.launchable.contains(packageName),
            apps.categories[packageName],
            apps.browsers.contains(packageName),
        ),
    )
    .mapNotNull { rule ->
        val target = when {
            rule.packageName != null -> RuleTarget.App(rule.packageName)
            rule.groupId != null -> RuleTarget.Group(rule.groupId)
            rule.allApps -> RuleTarget.AllApps(rule.exceptPackages, rule.exceptGroupIds)
            else -> null
        }
        when (target) {
            is RuleTarget.App -> "its own rule"
            is RuleTarget.Group -> rule.groupName
            is RuleTarget.AllApps -> allAppsTitle(rule, apps.labels)
            null -> null
        }
    }.distinct()
