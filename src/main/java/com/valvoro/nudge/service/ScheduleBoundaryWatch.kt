package com.valvoro.nudge.service

import com.valvoro.nudge.domain.logging.NudgeLog

/**
 * Enforces the block at the moment a schedule window opens (and closes),
 * instead of relying on the next accessibility event. A one-shot timer is armed
 * at the next schedule boundary; when it is crossed while the device is ready,
 * [onBoundary] runs. A boundary crossed while the device is locked or asleep is
 * flagged and re-checked at [onUnlocked].
 *
 * A pure state machine, decoupled from any real handler through [Scheduler], so
 * it is unit-testable on its own.
 */
class ScheduleBoundaryWatch(
    private val scheduler: Scheduler,
    private val wallClock: () -> Long,
    private val nextBoundary: (Long) -> Long?,
    /** True when the device is ready for enforcement (not locked or asleep). */
    private val deviceReady: () -> Boolean,
    /** Called when a boundary is crossed while the device is ready. */
    private val onBoundary: () -> Unit,
    logger: NudgeLog,
) {
    interface Scheduler {
        fun cancel()
        fun post(delayMs: Long, action: () -> Unit)
    }

    private val log = logger.tagged("ScheduleBoundary")
    var targetMs: Long? = null
        private set

    /** True when a boundary elapsed while the device was locked or asleep and
     *  has not been enforced yet. Drained by [onUnlocked]. */
    var pendingRecheck: Boolean = false
        private set

    /**
     * (Re)arm a single one-shot at the next schedule boundary, or leave the
     * timer disarmed when there is none.
     */
    fun rearm(reason: String) {
        // Cancel first so at most one one-shot is ever pending, because rearm runs again from
        // every crossing and early fire.
        scheduler.cancel()
        val now = wallClock()
        val boundary = nextBoundary(now)
        targetMs = boundary
        if (boundary == null) {
            log.d("schedule boundary none reason=$reason")
            return
        }
        // A boundary already in the past fires at once instead of getting a negative delay:
        // boundary 1_000 with now 1_500 gives 0.
        val delay = (boundary - now).coerceAtLeast(0L)
        log.i("schedule boundary armed at=$boundary inMs=$delay reason=$reason")
        scheduler.post(delay) { onFired() }
    }

    fun cancel() {
        scheduler.cancel()
        targetMs = null
        pendingRecheck = false
    }

    /** Time/zone changed outside our timer: treat it as a crossing. */
    fun onClockChanged(reason: String) {
        crossed(reason)
    }

    /** Screen came on: enforce if due, otherwise re-arm the timer. */
    fun onScreenOn() {
        // Re-arming recomputes the delay from the current wall clock when the target is still
        // ahead.
        if (targetPassed()) crossed("screen_on") else rearm("screen_on")
    }

    /** User-present (unlock): runs a deferred boundary recheck, or one that is due. */
    fun onUnlocked() {
        // When nothing is pending or due, the existing timer is left as it is.
        if (pendingRecheck || targetPassed()) crossed("unlock")
    }

    private fun onFired() {
        // A fire with no target, after cancel() or a null boundary, does nothing.
        val target = targetMs ?: return
        val now = wallClock()
        // Fired before the target (e.g. the clock moved back): re-arm instead of
        // treating it as a crossed boundary.
        if (now < target) {
            rearm("early")
            return
        }
        crossed("timer")
    }

    private fun targetPassed(): Boolean {
        val target = targetMs ?: return false
        return wallClock() >= target
    }

    private fun crossed(reason: String) {
        if (deviceReady()) {
            pendingRecheck = false
            onBoundary()
        } else {
            // Boundary elapsed while the device is locked or asleep: flag it and
            // defer the re-check to unlock.
            pendingRecheck = true
            log.i("schedule boundary crossed while the device is locked or asleep, re-check at unlock reason=$reason")
        }
        // Always re-arms after a crossing, whether or not onBoundary ran. pendingRecheck is kept
        // through the re-arm and is cleared only by a ready crossing or cancel().
        rearm(reason)
    }

    companion object {
        /**
         * The package to re-check, or null when there is nothing to re-check:
         * only a non-blank package other than our own, and only when a re-check
         * is pending and not already handled.
         */
        fun recheckTarget(
            pendingRecheck: Boolean,
            alreadyHandled: Boolean,
            foregroundPackage: String?,
            ownPackage: String,
        ): String? =
            if (pendingRecheck && !alreadyHandled && !foregroundPackage.isNullOrBlank() &&
                foregroundPackage != ownPackage
            ) {
                foregroundPackage
            } else {
                null
            }
    }
}
