package com.valvoro.nudge.ui.overlay

import androidx.lifecycle.Lifecycle

// Caps a RESUMED state at STARTED while [capped] is set; otherwise passes it through.
internal object PauseWhileCappedState : (Lifecycle.State, Boolean) -> Lifecycle.State {
    /**
     * E.g. RESUMED with capped gives STARTED; CREATED or STARTED pass through unchanged.
     */
    override fun invoke(raw: Lifecycle.State, capped: Boolean): Lifecycle.State =
        if (capped && raw.isAtLeast(Lifecycle.State.RESUMED)) Lifecycle.State.STARTED else raw
}
