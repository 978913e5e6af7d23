package com.valvoro.nudge.domain.windows

/**
 * The settle machine's answer for one package on one snapshot:
 *  - [Settled] — bounds held still long enough (or the instant-settle short-circuit applied).
 *  - [Unsettled] — a floating window is present but hasn't settled yet; recheck after
 *    [Unsettled.recheckInMs].
 *  - [NotFloating] — the snapshot has no floating window for the package.
 */
sealed interface FloatingVerdict {
    /** The bounds are settled. */
    data class Settled(val bounds: WindowBounds) : FloatingVerdict

    /**
     * Observed but not settled yet; [recheckInMs] is when the verdict should be asked again.
     */
    data class Unsettled(val bounds: WindowBounds, val recheckInMs: Long) : FloatingVerdict

    /**
     * Returned when the snapshot is null or holds no floating bounds for the package; no timing
     * state is consulted.
     */
    data object NotFloating : FloatingVerdict
}
