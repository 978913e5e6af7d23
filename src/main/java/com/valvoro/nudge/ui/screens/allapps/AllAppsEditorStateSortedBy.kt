/*
 * Orders items alphabetically by name, lowercased with Locale.ROOT. classId 0 reads AppGroup
 * names, and any other value reads AppInfo app names.
 */
package com.valvoro.nudge.ui.screens.allapps

import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import java.util.Comparator
import java.util.Locale
import kotlin.comparisons.compareValues

class AllAppsEditorStateSortedBy<T>(private val classId: Int) : Comparator<T> {
    /**
     * The casts are unchecked, so T must match the type that classId selects, or compare throws
     * ClassCastException.
     */
    override fun compare(a: T, b: T): Int = when (classId) {
        0 -> compareValues(
            (a as AppGroup).name.lowercase(Locale.ROOT),
            (b as AppGroup).name.lowercase(Locale.ROOT),
        )

        // Case 1 and the else branch compare the same way.
        1 -> compareValues(
            (a as AppInfo).appName.lowercase(Locale.ROOT),
            (b as AppInfo).appName.lowercase(Locale.ROOT),
        )

        else -> compareValues(
            (a as AppInfo).appName.lowercase(Locale.ROOT),
            (b as AppInfo).appName.lowercase(Locale.ROOT),
        )
    }
}
