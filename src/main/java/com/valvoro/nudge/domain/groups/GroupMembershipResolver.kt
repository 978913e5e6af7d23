package com.valvoro.nudge.domain.groups

import com.valvoro.nudge.domain.packages.AppCategory

/**
 * Pure group-membership predicate.
 *
 * Precedence:
 *  1. exclude (app) → not a member.
 *  2. include (app) → member.
 *  3. category expansion (categories other than [AppCategory.UNDEFINED]),
 *     skipped for browsers.
 *
 * No Android / Room dependencies — fully unit testable.
 */
class GroupMembershipResolver(groups: List<GroupDefinition>) {

    /**
     * With duplicate ids, the last definition in the list wins.
     */
    val definitions: Map<Long, GroupDefinition> =
        groups.associateBy { it.id }

    /** packageName → ids of groups that list it directly in `includes`. */
    private val groupsByInclude: Map<String, List<Long>> =
        groups
            .flatMap { g -> g.includes.map { it to g.id } }
            .groupBy({ it.first }, { it.second })

    /** Category → ids of groups containing that membership. */
    private val groupsByCategory: Map<AppCategory, List<Long>> =
        groups
            .flatMap { g -> g.categories.filter { it != AppCategory.UNDEFINED }.map { it to g.id } }
            .groupBy({ it.first }, { it.second })

    /** Whether ANY group actually uses categories. */
    val usesCategories: Boolean = groupsByCategory.isNotEmpty()

    /**
     * Group ids [packageName] belongs to.
     *
     * @param category the app's current classification category (null when
     *   unknown / unclassified)
     * @param browser whether the app is a browser; a browser is never
     *   category-assigned, only an explicit
     *   exclude/include can move it
     */
    fun groupIdsOf(
        packageName: String,
        category: AppCategory?,
        browser: Boolean,
    ): Set<Long> {
        val includeHits = groupsByInclude[packageName].orEmpty()
        // A browser gets no category hits, so only an include can make it a member; a null
        // category also matches nothing.
        val categoryHits = when {
            browser -> emptyList()
            category != null -> groupsByCategory[category].orEmpty()
            else -> emptyList()
        }
        // With no hits there is nothing to exclude, so the definitions scan is skipped.
        if (includeHits.isEmpty() && categoryHits.isEmpty()) return emptySet()
        // A set, so a group reached by both include and category appears once.
        val candidates = HashSet<Long>(includeHits.size + categoryHits.size)
        candidates.addAll(includeHits)
        candidates.addAll(categoryHits)
        // Exclude is checked against the concrete package name, independent of
        // category.
        candidates.removeAll(definitions.filterValues { packageName in it.excludes }.keys)
        // Excludes are removed after both hit lists are merged, so a package both included and
        // excluded by group 3 is not in group 3.
        return candidates
    }

    /**
     * The concrete package set a group currently governs, against the live
     * classification in [installed] (package → classification).
     */
    fun membersOf(
        groupId: Long,
        installed: Map<String, AppCategory?>,
        essentials: Set<String>,
        browsers: Set<String>,
    ): Set<String> {
        // An unknown group id governs no packages.
        val definition = definitions[groupId] ?: return emptySet()
        return definition.resolvedMembers(installed, essentials, browsers)
    }

    /**
     * Whether any of [groupIds] uses categories other than
     * [AppCategory.UNDEFINED].
     */
    fun usesCategories(groupIds: Collection<Long>): Boolean =
        groupIds.any { id ->
            definitions[id]?.categories?.any { it != AppCategory.UNDEFINED } == true
        }

    companion object {
        /**
         * No groups: every query yields an empty set and usesCategories is false.
         */
        val EMPTY = GroupMembershipResolver(emptyList())

        /** The concrete package set [definition] governs, as [membersOf] by id does for a known group. */
        fun membersOf(
            definition: GroupDefinition,
            installed: Map<String, AppCategory?>,
            essentials: Set<String>,
            browsers: Set<String>,
        ): Set<String> = definition.resolvedMembers(installed, essentials, browsers)
    }
}
