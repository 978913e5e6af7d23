package com.valvoro.nudge.ui.screens.nuke

import com.valvoro.nudge.domain.nuke.NukeKeyKind
import com.valvoro.nudge.domain.nuke.NukePolicy.ArmBlocker

/** UI state for [NukeScreen]. */
data class NukeUiState(
    val loading: Boolean = true,
    val active: Boolean = false,
    val hasKey: Boolean = false,
    val keyKind: NukeKeyKind? = null,
    val nukedCount: Int = 0,
    /** Why a nuke can't be armed right now, if anything. */
    val armBlocker: ArmBlocker? = null,
    val apps: List<NukeAppItem> = emptyList(),
    val query: String = "",
    val introSeen: Boolean = true,
    val profiles: List<NukeProfileChip> = emptyList(),
    /** Timed-nuke length in minutes. */
    val timerChoiceMinutes: Int = 0,
)
