package com.valvoro.nudge.ui.screens.nuke

import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.domain.nuke.NukePolicy
import com.valvoro.nudge.domain.nuke.NukeState

internal class NukeViewModelBaseState {
    operator fun invoke(
        state: NukeState,
        biometric: Boolean,
        installed: List<InstalledAppsRepository.AppInfo>?,
        floor: Set<String>,
        query: String,
    ): NukeUiState {
        // A null list means apps are still loading: rows stay empty and loading is true.
        // Protected floor packages are dropped before the query filter, so searching never shows
        // them.
        val rows = (installed ?: emptyList())
            .filter { !NukePolicy.isProtected(floor, it.packageName) }
            .map { app ->
                NukeAppItem(
                    packageName = app.packageName,
                    label = app.appName,
                    icon = app.icon,
                    nuked = app.packageName in state.packages,
                )
            }
            .filter { query.isBlank() || it.label.contains(query, true) || it.packageName.contains(query, true) }
            // Nuked apps first, then by name
            .sortedWith(compareByDescending<NukeAppItem> { it.nuked }.thenBy { it.label.lowercase() })

        return NukeUiState(
            loading = installed == null,
            active = state.active,
            hasKey = state.hasKey,
            keyKind = state.keyKind,
            nukedCount = NukePolicy.enforceable(state.packages, floor).size,
            armBlocker = NukePolicy.armBlocker(state, floor),
            apps = rows,
            query = query,
        )
    }
}
