/*
 * Holds the four arguments of one EmergencyPassAction call and passes them back to
 * EmergencyPassAction when invoked with a composer.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class EmergencyPassActionLambda0(
    private val available: Boolean,
    private val enabled: Boolean,
    private val nextPassMs: Long,
    private val onClick: () -> Unit
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(impl: ComposerImpl, changed: Int) {
        // The incoming changed value is ignored, and the flags are always derived from 1.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        EmergencyPassAction(available, enabled, nextPassMs, onClick, impl, updateChangedFlags)
    }
}
