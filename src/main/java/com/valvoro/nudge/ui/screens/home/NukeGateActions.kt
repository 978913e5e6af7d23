/*
 * Wraps the preference and strict-mode calls that read the nuke state or switch global blocking
 * off.
 */
package com.valvoro.nudge.ui.screens.home

import kotlinx.coroutines.flow.first

internal class NukeGateActions(private val model: HomeViewModel) {
    suspend fun firstNukeState() = model.nudgePreferences.nukeState.first()

    suspend fun disableGlobal() {
        model.nudgePreferences.setGlobalEnabled(false)
    }

    /**
     * Unlike disableGlobal, this write runs inside strictModeGate.run under a label.
     */
    suspend fun turnOffAll() {
        model.strictModeGate.run("Turn off all blocking") {
            model.nudgePreferences.setGlobalEnabled(false)
        }
    }
}
