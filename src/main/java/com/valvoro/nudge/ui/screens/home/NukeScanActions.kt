/*
 * Forwards one payload, fixed at construction, unchanged to the nuke gate or the strict-mode gate.
 */
package com.valvoro.nudge.ui.screens.home

internal class NukeScanActions(
    private val model: HomeViewModel,
    private val payload: String,
) {
    suspend fun onScanned() {
        model.nukeGate.onScanned(payload)
    }

    suspend fun verifyAndRun() {
        model.strictModeGate.verifyAndRun(payload)
    }

    suspend fun verifyEmergency() {
        model.nukeGate.verifyEmergency(payload)
    }
}
