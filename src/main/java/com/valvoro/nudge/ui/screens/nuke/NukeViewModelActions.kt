/*
 * Suspend actions for the Nuke screen that write preferences through the owning NukeViewModel or
 * run its gate before QR pairing, key replacement or key removal.
 */
package com.valvoro.nudge.ui.screens.nuke

import com.valvoro.nudge.domain.nuke.NukeKeyKind
import com.valvoro.nudge.domain.nuke.NukePolicy

internal class NukeViewModelActions(private val model: NukeViewModel) {
    suspend fun saveClockReading() {
        model.preferences.storeClockAnchor(model.clock.now())
    }

    suspend fun resetNukeKeyFlag() {
        model.preferences.resetNukeKeyPresenceFlag()
    }

    /**
     * The gate is marked required only while Nuke is active and a key exists.
     */
    suspend fun runReplaceGateWithKey() {
        val state = model.state()
        model.gate.run(
            title = "Replace your Nuke code",
            required = state.active && state.hasKey,
            block = { model.beginQrPairing() },
        )
    }

    /**
     * This uses the same gate condition as runReplaceGateWithKey but starts key replacement
     * instead of QR pairing.
     */
    suspend fun runReplaceGateWithoutKey() {
        val state = model.state()
        model.gate.run(
            title = "Replace your Nuke code",
            required = state.active && state.hasKey,
            block = { model.beginKeyReplacement() },
        )
    }

    suspend fun runRemoveGate() {
        val state = model.state()
        // This builds the state as it would be with no key, so NukePolicy.isWeakening can compare
        // before and after to decide whether the gate is required.
        val next = state.copy(keyKind = NukeKeyKind.NONE)
        model.gate.run(
            title = "Remove your Nuke code",
            required = NukePolicy.isWeakening(state, next),
            block = NukeViewModelGate(model)::removeKeyAfterAuth,
        )
    }
}
