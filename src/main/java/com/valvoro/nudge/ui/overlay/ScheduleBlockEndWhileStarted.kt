package com.valvoro.nudge.ui.overlay

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * While STARTED, awaits the block end and closes the overlay if it lands
 * under it.
 *
 * The block-end wait runs *under* the lifecycle scope, so leaving foreground
 * cancels it instead of closing an overlay that is no longer showing; it is
 * restarted the next time the activity is STARTED.
 */
internal suspend fun BlockOverlayActivity.scheduleBlockEndWhileStarted(
    effectiveEndAt: Long,
    renderToken: Int,
) {
    // Each new STARTED restarts the wait, which recomputes the time left from the absolute
    // effectiveEndAt, so time spent stopped still counts.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        awaitBlockEnd(effectiveEndAt, renderToken)
    }
}
