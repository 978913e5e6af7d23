package com.valvoro.nudge.domain.nuke

/**
 * The session timer.
 *
 * Time is counted in segments against the monotonic clock; finished segments are
 * banked in [consumedMs], the current one runs from [segmentStartElapsedMs].
 */
data class NukeTimer(
    val durationMs: Long,
    /** Time already banked from earlier, finished segments. */
    val consumedMs: Long,
    /** The boot session the current segment started in; null when we could not read it. */
    val bootCount: Int?,
    /** Clock reading at the moment the current segment began. */
    val segmentStartElapsedMs: Long
) {

    /**
     * Milliseconds counted as of [now], clamped to `0..durationMs`.
     *
     * - In the same boot session the live segment is [now] minus the segment
     *   start, floored at zero.
     * - After a reboot the clock restarted from zero, so all of [now]'s elapsed
     *   time counts as the live segment.
     */
    fun countedMs(now: NukeClockReading): Long {
        val liveMs = when {
            sameBootSession(now) ->
                (now.elapsedMs - segmentStartElapsedMs).coerceAtLeast(0L)

            else ->
                now.elapsedMs.coerceAtLeast(0L)
        }

        // consumedMs is clamped before adding, so a bad banked value cannot push the total out of
        // range. With duration 60000, consumed 50000 and live 20000, the result is 60000.
        return (consumedMs.coerceIn(0L, durationMs) + liveMs).coerceIn(0L, durationMs)
    }

    private fun sameBootSession(now: NukeClockReading): Boolean {
        val then = bootCount
        val nowBoot = now.bootCount

        // With no boot id, a reboot whose clock already passed the segment start is read as the
        // same session.
        if (then == null || nowBoot == null) {
            // Without a boot id, a clock behind the segment start is taken to
            // mean a new boot session.
            return now.elapsedMs >= segmentStartElapsedMs
        }

        // When both ids are known, any difference means a new session, whatever the clock values.
        return then == nowBoot
    }

    companion object {
        /** Timer lengths offered, in minutes. */
        val CHOICES_MINUTES: List<Int> = listOf(0, 15, 30, 45, 60, 120)
    }
}
