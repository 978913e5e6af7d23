package com.valvoro.nudge.data.repository

import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.AppGroupMember
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.engine.toRuleData
import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.packages.AppCategory

/**
 * The group as the domain reads it: its stored categories (unknown names dropped), the apps added
 * by hand and the apps taken out, from its rows in [memberRows].
 */
fun definition(group: AppGroup, memberRows: List<AppGroupMember>): GroupDefinition {
    val rows = memberRows.filter { it.groupId == group.id }
    return GroupDefinition(
        id = group.id,
        categories = group.categories.orEmpty().split(",")
            .mapNotNull { name -> AppCategory.entries.firstOrNull { it.name == name.trim() } }.toSet(),
        includes = rows.filter { !it.excluded }.map { it.packageName }.toSet(),
        excludes = rows.filter { it.excluded }.map { it.packageName }.toSet(),
    )
}

/** Membership over all [groups], each with its rows from [members]. */
fun groupResolverOf(groups: List<AppGroup>, members: List<AppGroupMember>): GroupMembershipResolver =
    GroupMembershipResolver(groups.map { definition(it, members) })

/** The enabled [rules] with their engine form, and the membership of [groups]. */
fun buildSnapshot(rules: List<BlockRule>, groups: List<AppGroup>, members: List<AppGroupMember>): RuleSnapshot {
    val groupNames = groups.associate { it.id to it.name }
    return RuleSnapshot(
        rules,
        rules.mapTo(ArrayList()) { it.toRuleData(null, groupNames) },
        groupResolverOf(groups, members),
    )
}
