/*
 * Reads the current Nuke state from preferences and runs the steps that follow authentication:
 * turning Nuke off, or clearing the key, resetting pairing to Idle and posting a message.
 */
package com.valvoro.nudge.ui.screens.nuke

import com.valvoro.nudge.domain.nuke.NukeState
import kotlinx.coroutines.flow.first

internal class NukeViewModelGate(private val model: NukeViewModel) {
    suspend fun currentNukeState(): NukeState = model.preferences.nukeState.first()

    suspend fun turnOffAfterAuth() {
        model.preferences.deactivateNuke()
        model._message.value = "Nuke is off."
    }

    suspend fun removeKeyAfterAuth() {
        model.preferences.clearNukeKey()
        model._pairing.value = NukePairing.Idle
        model._message.value = "Nuke code removed."
    }
}
