package com.valvoro.nudge.domain.engine

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.model.BlockRuleData
import com.valvoro.nudge.domain.packages.AppCategory

/**
 * Whether this rule covers [packageName], given the ids of the groups the package is in and its
 * [facts]. An app rule covers its package, a group rule the group's members, and an all-apps rule
 * every launchable, non-essential package except its excepted packages and groups.
 */
fun BlockRuleData.covers(packageName: String, groupIds: Set<Long>, facts: CoverageFacts): Boolean {
    val rulePackage = this.packageName
    val ruleGroupId = groupId
    return when {
        rulePackage != null -> rulePackage == packageName
        ruleGroupId != null -> ruleGroupId in groupIds
        allApps -> !facts.essential && facts.launchable &&
            packageName !in exceptPackages && groupIds.none { it in exceptGroupIds }
        else -> false
    }
}

/** The rules among [rules] that cover [packageName]. */
fun coveringRules(
    packageName: String,
    rules: List<BlockRuleData>,
    membership: GroupMembershipResolver,
    facts: CoverageFacts,
): List<BlockRuleData> {
    val groupIds = membership.groupIdsOf(packageName, facts.category, facts.browser)
    return rules.filter { it.covers(packageName, groupIds, facts) }
}

/**
 * The installed packages (package → category) that at least one enabled rule of [ruleData]
 * covers. Only the keys of [installed] count as launchable.
 */
fun packages(
    ruleData: List<BlockRuleData>,
    membership: GroupMembershipResolver,
    installed: Map<String, AppCategory?>,
    essentials: Set<String>,
    browsers: Set<String>,
): Set<String> {
    val enabled = ruleData.filter { it.enabled }
    if (enabled.isEmpty()) return emptySet()
    return installed.keys.filterTo(LinkedHashSet()) { pkg ->
        val facts = CoverageFacts(pkg in essentials, true, installed[pkg], pkg in browsers)
        coveringRules(pkg, enabled, membership, facts).isNotEmpty()
    }
}

/** Comma-joined stored list → items, blanks dropped. */
private fun String?.items(): List<String> =
    this?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

/**
 * The rule as the engine reads it: lists parsed, the mode resolved (an unknown mode is a hard
 * block), group names looked up in [groupNames] unless [groupName] is given.
 */
fun BlockRule.toRuleData(groupName: String?, groupNames: Map<Long, String>): BlockRuleData {
    val exceptIds = exceptGroupIds.items().mapNotNull { it.toLongOrNull() }
    return BlockRuleData(
        id = id,
        packageName = packageName,
        groupId = groupId,
        mode = BlockMode.parse(mode) ?: BlockMode.HARD_BLOCK,
        delaySeconds = delaySeconds,
        dailyLimitMinutes = dailyLimitMinutes,
        enabled = enabled,
        scheduleDays = scheduleDays?.let { days -> days.items().mapNotNullTo(ArrayList()) { it.toIntOrNull() } },
        scheduleStartMinute = scheduleStartMinute,
        scheduleEndMinute = scheduleEndMinute,
        inAppFeatures = inAppFeatures?.let { ArrayList(it.items()) },
        grayscale = grayscale,
        webDomains = webDomains,
        tabVanish = tabVanish,
        followingSteer = followingSteer,
        keepPassOnShortTrips = keepPassOnShortTrips,
        groupName = groupName ?: groupId?.let { groupNames[it] },
        allApps = allApps,
        exceptPackages = exceptPackages.items().toSet(),
        exceptGroupIds = exceptIds.toSet(),
        exceptGroupNames = exceptIds.mapNotNullTo(ArrayList()) { groupNames[it] },
        firstUnlockMinutes = firstUnlockMinutes,
        armedAt = armedAt,
        webBlockMode = BlockMode.parse(webBlockMode),
    )
}
