package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.data.repository.groupResolverOf
import com.valvoro.nudge.domain.engine.CoverageFacts
import com.valvoro.nudge.domain.engine.coveringRules
import com.valvoro.nudge.domain.engine.toRuleData
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.model.BlockRuleData
import com.valvoro.nudge.domain.packages.AppCategory
import com.valvoro.nudge.ui.components.rule.allAppsTitle
import com.valvoro.nudge.ui.components.rule.buildSummaryText
import com.valvoro.nudge.ui.components.rule.groupTitle
import com.valvoro.nudge.ui.screens.allapps.allAppsRuleItems
import com.valvoro.nudge.ui.screens.groups.ownGroupRule

/**
 * The Manage Apps sections for [apps] and the rule tables in [data], filtered by [query] (trimmed,
 * case-insensitive, on names and package names). Apps in [switchedOn] were switched on on this
 * screen: they stay among the other apps so the row doesn't jump away under the finger.
 * [extra] holds the blocked-app count per all-apps rule id.
 */
fun assembleManageAppsSections(
    apps: List<AppInfo>,
    data: GroupData,
    query: String,
    switchedOn: Set<String>,
    extra: Map<String, Int>,
): ManageAppsSections {
    val (groups, members, rules, essentials, browsers) = data
    val filter = query.trim()
    fun matches(app: AppInfo) = filter.isEmpty() ||
        app.appName.contains(filter, ignoreCase = true) ||
        app.packageName.contains(filter, ignoreCase = true)

    // Only per-app rules, those with a package and no group.
    val individualByPackage = rules
        .filter { it.packageName != null && it.groupId == null }
        .groupBy { it.packageName!! }
    val resolver = groupResolverOf(groups, members)
    val categories = apps.associate { it.packageName to it.category }
    val labels = apps.associate { it.packageName to it.appName }

    val groupNames = groups.associate { it.id to it.name }
    // The enabled group and all-apps rules, which may block an app that has no rule of its own.
    val sharedRules = rules.filter { it.enabled && it.packageName == null }.map { it.toRuleData(null, groupNames) }

    fun row(app: AppInfo) = appRow(app, individualByPackage, sharedRules, resolver, categories, labels, essentials, browsers, switchedOn)

    val appsWithRules = apps
        .filter { it.packageName in individualByPackage && it.packageName !in switchedOn && matches(it) }
        .sortedBy { it.appName.lowercase() }
        .map(::row)
    // The complement of the list above: an installed app that matches the filter lands in exactly one.
    val otherApps = apps
        .filter { (it.packageName !in individualByPackage || it.packageName in switchedOn) && matches(it) }
        .map(::row)

    val ruleItems = allAppsRuleItems(rules, groups, labels)
    val allApps = ruleItems
        .filter { filter.isEmpty() || it.title.contains(filter, ignoreCase = true) }
        .map { item ->
            val count = extra[item.ruleId.toString()] ?: return@map item
            item.copy(summary = "${item.summary} · $count ${if (count == 1) "app" else "apps"}")
        }

    val groupRows = groups
        .filter { filter.isEmpty() || it.name.contains(filter, ignoreCase = true) }
        .sortedBy { it.name }
        .map { group ->
            val ownRule = ownGroupRule(group.id, rules)
            val groupMembers = resolver.membersOf(group.id, categories, essentials, browsers)
            GroupRow(
                groupId = group.id,
                title = groupTitle(groupMembers.size, group.name),
                // A disabled own rule still gets summary text, but its switch shows off.
                summary = if (ownRule == null) "Not blocked" else buildSummaryText(listOf(ownRule)),
                blocking = ownRule?.enabled == true,
                rule = ownRule,
            )
        }

    // With no rules and no groups at all there is nothing to set the apps apart from.
    val nothingSet = ruleItems.isEmpty() && groups.isEmpty() && individualByPackage.isEmpty()
    return ManageAppsSections(
        allApps = allApps,
        groups = groupRows,
        showNewGroup = filter.isEmpty(),
        appsWithRules = appsWithRules,
        otherApps = otherApps,
        otherAppsTitle = if (nothingSet) "Apps" else "Other apps",
    )
}

/**
 * One app's row: the summary of its own rules, its switch (on while any own rule is enabled) and, with no own rule, the group or all-apps rule that blocks it.
 */
private fun appRow(
    app: AppInfo,
    individualByPackage: Map<String, List<BlockRule>>,
    sharedRules: List<BlockRuleData>,
    resolver: GroupMembershipResolver,
    categories: Map<String, AppCategory?>,
    labels: Map<String, String>,
    essentials: Set<String>,
    browsers: Set<String>,
    switchedOn: Set<String>,
): AppRow {
    val pkg = app.packageName
    val own = individualByPackage[pkg]
    val coveredBy = if (own != null) null else {
        val facts = CoverageFacts(pkg in essentials, true, categories[pkg], pkg in browsers)
        coveringRules(pkg, sharedRules, resolver, facts).firstOrNull()?.let { rule ->
            "Blocked by ${if (rule.allApps) allAppsTitle(rule, labels) else rule.groupName}"
        }
    }
    return AppRow(
        appInfo = app,
        summary = own?.let { buildSummaryText(it) },
        // Until its new rule is stored, an app switched on here shows on.
        isOn = if (own != null) own.any { it.enabled } else pkg in switchedOn,
        coveredBy = coveredBy,
    )
}
