/*
 * Keeps the chosen categories plus package names added and taken out by hand; remove returns a new
 * draft and leaves this one as it was.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.domain.packages.AppCategory

data class GroupMembersDraft(
    val categories: Set<AppCategory>,
    val includes: Set<String>,
    val excludes: Set<String>,
) {
    fun remove(packageName: String, category: AppCategory?, countsAsMember: Boolean): GroupMembersDraft =
        when {
            countsAsMember ->
                copy(includes = includes - packageName)
            // Only when countsAsMember is false and the category is chosen and not UNDEFINED does
            // the package also go into excludes; a null category just loses its include.
            category != null &&
                category != AppCategory.UNDEFINED &&
                category in categories ->
                copy(
                    includes = includes - packageName,
                    excludes = excludes + packageName,
                )
            else ->
                copy(includes = includes - packageName)
        }

}
