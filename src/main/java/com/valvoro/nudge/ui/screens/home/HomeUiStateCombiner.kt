/*
 * Builds app-list and home state from rules, groups, group members and installed apps. counts
 * keeps only enabled rules, builds a snapshot from them and returns how many packages it yields.
 * uiStateAppList splits apps into two sets: those with their own package-level rule, and all
 * others. It applies one text query to both and adds rule rows and group rows to a single
 * AppListUiState. HomeUiStateCombiner is a two-argument suspend function, and its classId chooses
 * which pair of values it merges.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.camera.core.Logger
import androidx.glance.appwidget.protobuf.Utf8.SafeProcessor
import androidx.room.allAppsRuleItems
import androidx.room.util.StringUtil
import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.AppGroupMember
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.ui.components.rule.RuleSummary
import com.valvoro.nudge.ui.screens.apps.AppListUiState
import com.valvoro.nudge.ui.screens.apps.GroupData
import com.valvoro.nudge.ui.screens.apps.GroupRow
import com.valvoro.nudge.ui.screens.apps.ManageAppsSections
import kotlin.`buildManageAppsSections$row`
import com.valvoro.nudge.ui.screens.groups.ownGroupRule
import kotlin.collections.emptyList
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.domain.nuke.NukePolicy
import com.valvoro.nudge.domain.nuke.NukeState
import com.valvoro.nudge.domain.usage.WeeklyUsage

internal fun counts(
    rules: List<BlockRule>,
    groups: List<AppGroup>,
    members: List<AppGroupMember>,
    launchable: Map<String, InstalledAppsRepository.AppInfo>,
    essentialsAndBrowsers: Pair<Set<String>, Set<String>>,
): Int {
    // Disabled rules are dropped before the snapshot, so only enabled rules can add to the
    // returned count.
    val enabledRules = rules.filter { it.enabled }
    val snapshot = SafeProcessor.of(enabledRules, groups, members)
    val ruleData = snapshot.ruleData
    val resolver = snapshot.membership
    val (essentials, browsers) = essentialsAndBrowsers
    val blockedPackages = Logger.packages(ruleData, resolver, launchable, essentials, browsers)
    return blockedPackages.size
}

internal fun uiStateAppList(
    installed: List<InstalledAppsRepository.AppInfo>?,
    data: GroupData,
    filter: Pair<String, Set<String>>,
    defaultBlockMinutes: Long?,
    extraApps: Map<String, InstalledAppsRepository.AppInfo>,
): AppListUiState {
    // A null installed list counts as empty. Then only extraApps can supply rows for packages that
    // have their own rule.
    val safeInstalled = installed ?: emptyList()
    val (groups, members, rules, essentials, browsers) = data
    // query is the raw search text. Packages in keepInPlace stay in the other-apps section even
    // when they have their own rule.
    val (query, keepInPlace) = filter
    // Only surrounding whitespace is removed. An all-blank query becomes empty and turns off every
    // text filter below.
    val normalizedFilter = query.trim()
    // Per-app rules have a package and no group. A package with several such rules maps to all of
    // them.
    val individualByPackage = rules
        .filter { it.packageName != null && it.groupId == null }
        .groupBy { it.packageName!! }

    // Lookup of installed apps by package name
    val installedByPackage = safeInstalled.associateBy { it.packageName }

    val resolver = StringUtil.groupResolverOf(groups, members)

    // Categories of installed packages only; they feed row building and group membership.
    val categoriesByPackage = safeInstalled.associate { it.packageName to it.category }

    // Sort by app name.
    val myPackages = individualByPackage.keys
        .filter { it in individualByPackage && it !in keepInPlace }
        .mapNotNull { pkg ->
            installedByPackage[pkg] ?: extraApps[pkg]
        }
        .filter { app ->
            normalizedFilter.isEmpty() ||
                app.appName.contains(normalizedFilter, ignoreCase = true) ||
                app.packageName.contains(normalizedFilter, ignoreCase = true)
        }
        .sortedBy { it.appName.lowercase() }

    // A package that has its own rule but is neither installed nor in extraApps is dropped by
    // mapNotNull, so it gets no row.
    val myAppRows = myPackages.map { app ->
        `buildManageAppsSections$row`(
            individualByPackage,
            essentials,
            categoriesByPackage,
            browsers,
            groups,
            resolver,
            rules,
            app,
        )
    }

    // Installed apps without their own rule, plus any in keepInPlace, use the same
    // case-insensitive name-or-package match. They keep installed-list order rather than being
    // sorted.
    val otherApps = safeInstalled.filter {
        (it.packageName !in individualByPackage || it.packageName in keepInPlace) &&
            (normalizedFilter.isEmpty() ||
                it.appName.contains(normalizedFilter, ignoreCase = true) ||
                it.packageName.contains(normalizedFilter, ignoreCase = true))
    }

    val otherAppRows = otherApps.map { app ->
        `buildManageAppsSections$row`(
            individualByPackage,
            essentials,
            categoriesByPackage,
            browsers,
            groups,
            resolver,
            rules,
            app,
        )
    }

    val appNamesByPackage = safeInstalled.associate { it.packageName to it.appName }
    // Rule titles take names from installed apps only; packages that aren't installed have no
    // entry in this map.
    val ruleRows = allAppsRuleItems(rules, groups, appNamesByPackage)
    val missingRulePackages = individualByPackage
        .keys
        .filterTo(mutableSetOf()) { pkg ->
            pkg in individualByPackage && pkg !in keepInPlace
        }
    val myRuleRows = ruleRows

    // Computed before the query is applied, so a search that hides every row does not bring up the
    // empty state. For example, one group and no rules still gives false.
    val showMyEmpty = myRuleRows.isEmpty() && groups.isEmpty() && missingRulePackages.isEmpty()
    // The header is "Apps" when the empty state shows, otherwise "Other apps".
    val uncategorizedLabel = if (showMyEmpty) "Apps" else "Other apps"

    val filterTrim = normalizedFilter
    val filteredRuleRows = if (filterTrim.isEmpty()) {
        myRuleRows
    } else {
        // Rule rows match the query on their title only, not on package name.
        myRuleRows.filter {
            it.title.contains(filterTrim, ignoreCase = true)
        }
    }

    // Build group rows with block summary and toggle state
    val groupsFiltered = if (filterTrim.isEmpty()) {
        groups
    } else {
        groups.filter { it.name.contains(filterTrim, ignoreCase = true) }
    }
    // Group names are sorted case-sensitively, unlike the lowercased app-name sort above.
    val groupRows = groupsFiltered.sortedBy { it.name }.map { group ->
        val ownRule = ownGroupRule(group.id, rules)
        // The member count in each title comes from the resolver, given categories and the
        // essentials and browsers sets.
        val members = resolver.membersOf(group.id, categoriesByPackage, essentials, browsers)
        GroupRow(
            groupId = group.id,
            title = RuleSummary.groupTitle(members.size, group.name),
            subtitle = when {
                // A group with no own rule reads "Not blocked" and is disabled. A disabled own
                // rule still gets its summary text, but enabled stays false.
                ownRule == null -> "Not blocked"
                else -> RuleSummary.buildSummaryText(listOf(ownRule))
            },
            enabled = ownRule?.enabled == true,
            rule = ownRule,
        )
    }

    // The untrimmed query is passed back, so the search field keeps what the user typed.
    return AppListUiState(
        ManageAppsSections(
            myAppsHeader = uncategorizedLabel,
            myAppsRows = filteredRuleRows,
            groupRows = groupRows,
            myAppRows = myAppRows,
            otherAppRows = otherAppRows,
            showMyEmpty = showMyEmpty,
        ),
        query,
        false,
        defaultBlockMinutes,
    )
}

/** Combine steps for the Home flows; [classId] selects which pair of values is merged. */
internal class HomeUiStateCombiner(
    private val classId: Int,
) : suspend (Any?, Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(first: Any?, second: Any?): Any {
        // Casts to concrete types throw ClassCastException when the arguments don't fit the branch
        // classId selects.
        return when (classId) {
            // Home state with the current top-blocked list.
            0 -> (first as HomeUiState).copy(topBlocked = second as List<Nothing>)
            // Packages that have rules but are not among the installed apps, sorted.
            1 -> {
                val apps = first as List<AppInfo>
                val rules = second as List<BlockRule>
                // Installed package names go into a hash set, so each rule lookup is a
                // constant-time check.
                val installed = apps.mapTo(HashSet()) { it.packageName }
                // Rules without a package are skipped, and the sorted set removes duplicates. For
                // example, rules for b, a, a with only c installed give [a, b].
                rules.mapNotNullTo(sortedSetOf()) { rule ->
                    rule.packageName?.takeIf { it !in installed }
                }
            }
            // Nuke summary: number of enforceable packages, active flag and key presence.
            2 -> {
                val state = first as NukeState
                val essentials = second as Set<String>
                // Only the number of enforceable packages is kept, not the packages themselves.
                val size = NukePolicy.enforceable(state.packages, essentials).size
                NukeSummary(size, state.active, state.hasKey)
            }
            else -> Pair(first as WeeklyUsage, second as List<*>)
        }
    }
}
