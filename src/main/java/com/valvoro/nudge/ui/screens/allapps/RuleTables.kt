package com.valvoro.nudge.ui.screens.allapps

import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.AppGroupMember
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.groupResolverOf
import com.valvoro.nudge.domain.groups.GroupMembershipResolver

/**
 * The three core tables, plus derived lookups: the live group ids, the group
 * names by id, and a membership resolver.
 */
data class RuleTables(
    val rules: List<BlockRule>,
    val groups: List<AppGroup>,
    val members: List<AppGroupMember>,
) {
    /**
     * An id is here only if a group row with it exists in groups.
     */
    val liveGroupIds: Set<Long> = groups.mapTo(HashSet()) { it.id }
    /** groupId → name. */
    val groupNames: Map<Long, String> = groups.associate { it.id to it.name }
    /**
     * Computed once at construction; copy() with new groups or members builds a fresh resolver.
     */
    val membership: GroupMembershipResolver = groupResolverOf(groups, members)
}
