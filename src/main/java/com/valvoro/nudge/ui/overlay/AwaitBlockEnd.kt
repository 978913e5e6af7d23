package com.valvoro.nudge.ui.overlay

import androidx.lifecycle.Lifecycle

import com.valvoro.nudge.domain.block.OverlayLifecycle

import kotlinx.coroutines.delay

/**
 * Sleeps until [effectiveEndAt], then closes the overlay if it is still the
 * current, started render that was neither walked away from nor handed off.
 * The wait is an ordinary suspension on the repeat-on-lifecycle scope, so
 * leaving foreground cancels it.
 */
internal suspend fun BlockOverlayActivity.awaitBlockEnd(effectiveEndAt: Long, renderToken: Int) {
    // Re-reads the wall clock after every delay, because delay does not follow currentTimeMillis;
    // an end already past gives zero and skips waiting.
    while (true) {
        val remainingMs = (effectiveEndAt - System.currentTimeMillis()).coerceAtLeast(0L)
        if (remainingMs == 0L) break
        delay(remainingMs)
    }

    val ms = overlayLifecycle
    val started = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    // All checks must hold; a renderToken mismatch means this wait belongs to another render, so
    // it closes nothing.
    val effects = if (
        renderToken == ms.renderToken &&
        !ms.walkedAway &&
        !ms.handedOff &&
        !isFinishing &&
        !isDestroyed &&
        started
    ) {
        listOf(
            OverlayLifecycle.Effect.MarkOverlayInactive,
            OverlayLifecycle.Effect.Finish,
        )
    } else {
        emptyList()
    }
    if (effects.isNotEmpty()) {
        nudgeLogger.i("block ended under the overlay, closing back into the app")
    }
    runEffects(effects)
}
