/*
 * Maps a parent state and an active flag to a camera lifecycle state, and never returns STARTED.
 * The result is RESUMED only when active is true and the parent is resumed. Any other parent at
 * least CREATED gives CREATED, and below that the parent state itself is returned.
 */
package com.valvoro.nudge.ui.overlay

import androidx.lifecycle.Lifecycle

fun mirrorCameraLifecycleState(
    parent: Lifecycle.State,
    active: Boolean
): Lifecycle.State {
    // For example, (RESUMED, true) gives RESUMED, while (STARTED, true) gives CREATED.
    if (active && parent.isAtLeast(Lifecycle.State.RESUMED)) {
        return Lifecycle.State.RESUMED
    }
    var res = parent
    if (parent.isAtLeast(Lifecycle.State.CREATED)) {
        res = Lifecycle.State.CREATED
    }
    return res
}
