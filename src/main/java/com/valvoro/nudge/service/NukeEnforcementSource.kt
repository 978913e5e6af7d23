package com.valvoro.nudge.service

import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.nuke.NukeEnforcement
import com.valvoro.nudge.domain.nuke.NukePolicy

import kotlinx.coroutines.flow.first

/**
 * The foreground [NukeEnforcement] source. A package is nuked while the
 * stored nuke state is active and lists it, unless it is protected by the
 * device's essential apps.
 */
class NukeEnforcementSource(
    private val preferences: NudgePreferences,
    private val essentials: EssentialApps,
) : NukeEnforcement {
    override suspend fun isNuked(packageName: String): Boolean {
        // Uses only the current stored value, not later updates of the flow.
        val state = preferences.nukeState.first()
        if (!state.active) return false
        // Essential apps are fetched only when the state is active. Protection wins even when the
        // package is listed.
        val deviceFloor = essentials.packages()
        return state.active &&
            state.packages.contains(packageName) &&
            !NukePolicy.isProtected(deviceFloor, packageName)
    }
}
