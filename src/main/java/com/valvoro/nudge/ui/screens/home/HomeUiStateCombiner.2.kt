package com.valvoro.nudge.ui.screens.home

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.domain.nuke.NukePolicy
import com.valvoro.nudge.domain.nuke.NukeState
import com.valvoro.nudge.domain.usage.WeeklyUsage

/** Combine steps for the Home flows; [classId] selects which pair of values is merged. */
internal class HomeUiStateCombiner(
    private val classId: Int,
) : suspend (Any?, Any?) -> Any {

    /**
     * The casts are unchecked, so a pair that does not match classId fails with ClassCastException
     * when cast.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(first: Any?, second: Any?): Any {
        return when (classId) {
            // Home state with the current top-blocked list.
            0 -> (first as HomeUiState).copy(topBlocked = second as List<Nothing>)
            // Packages that have rules but are not among the installed apps, sorted.
            1 -> {
                val apps = first as List<AppInfo>
                val rules = second as List<BlockRule>
                // A hash set gives constant-time membership checks for each rule.
                val installed = apps.mapTo(HashSet()) { it.packageName }
                // The sorted set drops duplicate packages and orders them; rules with a null
                // packageName are skipped.
                rules.mapNotNullTo(sortedSetOf()) { rule ->
                    rule.packageName?.takeIf { it !in installed }
                }
            }
            // Nuke summary: number of enforceable packages, active flag and key presence.
            2 -> {
                val state = first as NukeState
                val essentials = second as Set<String>
                // Only the count of enforceable packages is kept, not the packages themselves.
                val size = NukePolicy.enforceable(state.packages, essentials).size
                NukeSummary(size, state.active, state.hasKey)
            }
            else -> Pair(first as WeeklyUsage, second as List<*>)
        }
    }
}
