package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.lock.GroupUsage
import com.valvoro.nudge.domain.packages.AppCategory

/**
 * Whether changing a group from `old` to `new` lets apps through that it kept out. While a rule
 * blocks with the group, apps leaving it, or a category dropped (apps installed later no longer
 * join), weaken it; while an all-apps rule allows the group, apps or categories joining it do.
 */
object InstallBlockingWarning {

    fun isWeakening(
        old: GroupDefinition,
        new: GroupDefinition,
        usage: GroupUsage,
        installed: Map<String, AppCategory?>,
        essentials: Set<String>,
        browsers: Set<String>,
    ): Boolean {
        val before = GroupMembershipResolver.membersOf(old, installed, essentials, browsers)
        val after = GroupMembershipResolver.membersOf(new, installed, essentials, browsers)
        val lost = !after.containsAll(before) || !new.categories.containsAll(old.categories)
        val gained = !before.containsAll(after) || !old.categories.containsAll(new.categories)
        return usage.blocks && lost || usage.allowedBy && gained
    }
}
