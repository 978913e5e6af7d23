package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

// DisposableEffect body: follows the parent lifecycle while in composition; the
// returned result stops following it and destroys the owner's registry.
internal class PauseWhileEffect(
    private val owner: GatedLifecycleOwner
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Added on each entry into composition; the paired dispose result removes this same
        // observer.
        owner.parent.lifecycle.addObserver(owner.observer)
        return PauseWhileDisposeResult(owner)
    }
}
