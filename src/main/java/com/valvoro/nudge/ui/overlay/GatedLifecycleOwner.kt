/*
 * A LifecycleOwner whose own state is the parent's state passed through gate together with flag.
 * Anything bound to it runs only when both allow. A change to flag takes effect only at the next
 * sync.
 */
package com.valvoro.nudge.ui.overlay

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class GatedLifecycleOwner(val parent: LifecycleOwner, val gate: (Lifecycle.State, Boolean) -> Lifecycle.State) : LifecycleOwner {
    val registry = LifecycleRegistry(this)
    var flag = false

    // Re-evaluates the gated state whenever an observed lifecycle changes
    val observer = LifecycleEventObserver { _, _ -> sync() }

    /**
     * Placed after registry, flag and observer so that all three are initialised before the first
     * sync.
     */
    init {
        sync()
    }

    override val lifecycle: Lifecycle
        get() = registry

    fun sync() {
        // Once destroyed, this owner stays destroyed whatever state the parent reaches later.
        if (registry.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val parentState = parent.lifecycle.currentState
        val nextState = gate(parentState, flag)
        // Skips only the direct move from INITIALIZED to DESTROYED, which LifecycleRegistry
        // rejects, leaving this owner INITIALIZED.
        if (nextState != Lifecycle.State.DESTROYED || registry.currentState != Lifecycle.State.INITIALIZED) {
            registry.currentState = nextState
        }
    }
}
