/*
 * Undoes PauseWhileEffect by detaching the owner's observer from the parent lifecycle, then moving
 * the owner's registry to DESTROYED.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle

internal class PauseWhileDisposeResult(private val owner: GatedLifecycleOwner) : DisposableEffectResult {
    override fun dispose() {
        owner.parent.lifecycle.removeObserver(owner.observer)
        // This skips registries still INITIALIZED or already DESTROYED.
        if (owner.registry.currentState >= Lifecycle.State.CREATED) {
            owner.registry.currentState = Lifecycle.State.DESTROYED
        }
    }
}
