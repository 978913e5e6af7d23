package com.valvoro.nudge.domain.windows

/**
 * Decides whether a floating window's bounds have settled: given the newest window snapshot and the
 * time of the triggering event, answers whether there is a floating window for a package and whether
 * its bounds are stable enough to cover.
 */
internal class FloatingWindowSettle {

    /** How long a floating window's bounds must hold still before they count as settled. */
    private val settleMillis = 750L

    /** How long a floating window may keep changing before its current bounds are taken as settled. */
    private val restlessLimitMillis = 2_500L

    /**
     * Both are times subtracted from nowMs: boundsSinceMs measures how long these bounds have
     * held, floatingSinceMs how long the window has floated.
     */
    data class Sighting(val bounds: WindowBounds, val boundsSinceMs: Long, val floatingSinceMs: Long)

    /** Sightings keyed by package name. */
    val sightings = HashMap<String, Sighting>()

    /**
     * The verdict for [packageName], answered from the snapshot's floating bounds
     * ([WindowSnapshot.floatingBoundsOf]): [Settled] bounds, an [Unsettled] observation that will
     * settle if the picture holds, or [NotFloating].
     */
    @Synchronized
    fun verdict(
        snapshot: WindowSnapshot?,
        packageName: String,
        nowMs: Long,
        settleNow: Boolean,
    ): FloatingVerdict {
        val bounds = snapshot?.floatingBoundsOf(packageName)
            ?: return FloatingVerdict.NotFloating.also { sightings.remove(packageName) }
        if (settleNow) {
            return FloatingVerdict.Settled(bounds)
        }
        val sighting = sightings[packageName]
        if (sighting == null || sighting.bounds != bounds) {
            // A first sighting or changed bounds waits the full settle time; the window keeps
            // the time it started floating.
            val floatingSince = sighting?.floatingSinceMs ?: nowMs
            sightings[packageName] = Sighting(bounds, nowMs, floatingSince)
            if (nowMs - floatingSince < restlessLimitMillis) return FloatingVerdict.Unsettled(bounds, settleMillis)
            return FloatingVerdict.Settled(bounds)
        }
        val stableFor = nowMs - sighting.boundsSinceMs
        val restlessFor = nowMs - sighting.floatingSinceMs
        if (stableFor < settleMillis && restlessFor < restlessLimitMillis) {
            // recheck when the first of the two timers runs out, never with a zero delay
            val recheck = (settleMillis - stableFor).coerceAtMost(restlessLimitMillis - restlessFor)
            // Example: stableFor 300 and restlessFor 2300 leave 450 and 200 ms, so recheck in 200
            // ms.
            return FloatingVerdict.Unsettled(bounds, recheck.coerceAtLeast(1L))
        }
        /**
         * Reached once bounds held 750 ms or the window floated 2500 ms, so a window that keeps
         * moving still gets covered.
         */
        return FloatingVerdict.Settled(bounds)
    }
}
