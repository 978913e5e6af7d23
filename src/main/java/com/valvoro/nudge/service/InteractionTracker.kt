package com.valvoro.nudge.service

import com.valvoro.nudge.domain.interaction.SyntheticClickWindow

/**
 * Tells the user's own clicks and touches from the clicks the service dispatches itself (the
 * "Following" steer). A click that arrives within [SYNTHETIC_WINDOW_MS] of a synthetic click is
 * taken as the service's echo and not counted.
 */
class InteractionTracker {

    val syntheticClicks = SyntheticClickWindow()

    /** Wall-clock time of the last interaction counted as the user's, or null if none yet. */
    @Volatile
    var lastUserInteractionMs: Long? = null
        private set

    fun onSyntheticClick(nowMs: Long) {
        syntheticClicks.dispatchedAtMs = nowMs
    }

    /** A click or touch event came in. Returns true when it counts as the user's. */
    fun onInteraction(nowMs: Long): Boolean {
        val dispatchedAt = syntheticClicks.dispatchedAtMs
        if (dispatchedAt != null && nowMs - dispatchedAt in 0 until SYNTHETIC_WINDOW_MS) return false
        lastUserInteractionMs = nowMs
        return true
    }

    /** True when the user interacted at or after [sinceMs]. */
    fun userInteractedSince(sinceMs: Long): Boolean = (lastUserInteractionMs ?: return false) >= sinceMs

    companion object {
        const val SYNTHETIC_WINDOW_MS = 1_000L
    }
}
