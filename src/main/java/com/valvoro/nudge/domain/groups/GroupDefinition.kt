package com.valvoro.nudge.domain.groups

import com.valvoro.nudge.domain.packages.AppCategory

/**
 * Resolved view of a group: the categories it matches and its
 * include/exclude package lists.
 */
data class GroupDefinition(
    val id: Long,
    val categories: Set<AppCategory>,
    val includes: Set<String>,
    val excludes: Set<String>,
) {
    /**
     * A group with nothing to match; groupIdsOf never returns its id.
     */
    constructor(id: Long) : this(id, emptySet(), emptySet(), emptySet())
}

/**
 * The packages the group governs against the live classification in [installed] (package →
 * category): its includes, plus installed packages of one of its categories, minus its excludes.
 * Essential apps and browsers are never taken in by category, only by an explicit include.
 */
fun GroupDefinition.resolvedMembers(
    installed: Map<String, AppCategory?>,
    essentials: Set<String>,
    browsers: Set<String>,
): Set<String> {
    val members = LinkedHashSet(includes)
    val matched = categories - AppCategory.UNDEFINED
    if (matched.isNotEmpty()) {
        for ((pkg, category) in installed) {
            if (category in matched && pkg !in essentials && pkg !in browsers) members.add(pkg)
        }
    }
    members.removeAll(excludes)
    return members
}

/**
 * listOf keeps this order, so iteration yields SOCIAL first and PRODUCTIVITY last.
 */
val OFFERED_CATEGORIES: List<AppCategory> = listOf(AppCategory.SOCIAL, AppCategory.VIDEO, AppCategory.GAME, AppCategory.NEWS, AppCategory.AUDIO, AppCategory.IMAGE, AppCategory.MAPS, AppCategory.PRODUCTIVITY)
