package com.valvoro.nudge.ui.screens.nuke

import com.valvoro.nudge.domain.nuke.NukeProfile
import com.valvoro.nudge.domain.nuke.NukeState

/** Derives the UI model from the current UI state, the Nuke state, the saved profiles and a count. */
internal fun combineUiState(
    s: NukeUiState,
    nukeState: NukeState,
    profiles: List<NukeProfile>,
    count: Int,
): NukeUiState {
    // The active profile is the first one whose packages equal the working list.
    val activeProfile =
        profiles.firstOrNull { it.packages == nukeState.packages }
    // Compared by identity, so only the first matching profile is marked even if several profiles
    // share the same packages.
    val chips = profiles.map { p ->
        NukeProfileChip(p.name, p === activeProfile)
    }
    // Only chips and count are new; every other field is copied from s.
    return NukeUiState(
        s.loading,
        s.active,
        s.hasKey,
        s.keyKind,
        s.nukedCount,
        s.armBlocker,
        s.apps,
        s.query,
        s.introSeen,
        chips,
        count,
    )
}
