package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Runs [content] under a lifecycle that is held at STARTED while [paused] is set, so what
 * follows RESUMED inside it (a camera preview, a countdown bound to the lifecycle) pauses while
 * something sits on top of it.
 */
@Composable
fun PauseWhile(paused: Boolean, content: @Composable () -> Unit) {
    val parent = LocalLifecycleOwner.current
    val owner = remember(parent) { GatedLifecycleOwner(parent, PauseWhileCappedState) }
    DisposableEffect(owner) { PauseWhileEffect(owner).invoke(this) }
    SideEffect {
        // Writes and re-syncs only on an actual change.
        if (owner.flag != paused) {
            owner.flag = paused
            owner.sync()
        }
    }
    CompositionLocalProvider(LocalLifecycleOwner provides owner) { content() }
}
