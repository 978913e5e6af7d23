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
