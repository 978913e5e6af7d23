package com.valvoro.nudge.domain.engine

import java.time.Instant
import java.time.ZoneId

/**
 * Walks a weekly schedule minute by minute in local time to find when it next switches on or off.
 */
object ScheduleWalk {

    /** A week and a day of minutes: every weekly schedule changes within this span if it changes at all. */
    private const val WALK_LIMIT_MINUTES = 8 * 1440

    class LocalClock(val zone: ZoneId, var epochMs: Long) {
        var nextTransitionMs: Long = Long.MAX_VALUE
        var offsetMs: Long = 0L

        /**
         * nextTransitionMs starts at Long.MAX_VALUE, then readOffset sets both offset and next
         * transition for epochMs.
         */
        init {
            readOffset()
        }

        fun isOn(days: List<Int>?, startMinute: Int?, endMinute: Int?): Boolean {
            // floorDiv and floorMod keep instants before 1970 correct: local time -1 ms gives minute
            // -1, minuteOfDay 1439.
            val localMinutes = Math.floorDiv(epochMs + offsetMs, 60000L)
            val minuteOfDay = Math.floorMod(localMinutes, 1440L).toInt()
            // Epoch day 0 is a Thursday; this yields the ISO day of week with Monday = 1
            val dayOfWeek = Math.floorMod(Math.floorDiv(localMinutes, 1440L) + 3, 7L).toInt() + 1
            if (days == null && startMinute == null && endMinute == null) {
                return true
            }
            if (days != null && days.isNotEmpty() && !days.contains(dayOfWeek)) {
                return false
            }
            // With start or end missing there is no time limit; only the day list applies. A null or
            // empty list allows any day.
            if (startMinute == null || endMinute == null) {
                return true
            }
            val start = startMinute
            val end = endMinute
            // Equal start and end fall here and match no minute at all.
            if (start <= end) {
                // End is exclusive: for 540..1020, minute 1020 is off.
                return start <= minuteOfDay && minuteOfDay < end
            }
            // Window wraps past midnight
            if (minuteOfDay >= start) {
                return true
            }
            // Example 1320..360: on at 1380 and at 300, off at 720.
            return minuteOfDay < end
        }

        /**
         * The offset holds only until nextTransitionMs; past that instant readOffset must run again.
         */
        fun readOffset() {
            val now = Instant.ofEpochMilli(epochMs)
            val rules = zone.rules
            offsetMs = rules.getOffset(now).totalSeconds * 1000L
            val nextTransition = rules.nextTransition(now)
            // A zone with no further transitions leaves Long.MAX_VALUE.
            nextTransitionMs = nextTransition?.instant?.toEpochMilli() ?: Long.MAX_VALUE
        }

        /** Moves to the next whole minute, re-reading the offset once a zone transition is passed. */
        fun advanceMinute() {
            epochMs = Math.floorDiv(epochMs, 60_000L) * 60_000L + 60_000L
            if (epochMs >= nextTransitionMs) readOffset()
        }
    }

    /**
     * The first whole minute after [deadline] at which the schedule is on ([wantInWindow] true) or
     * off (false), or null when it does not switch within a week.
     */
    fun firstChange(
        days: List<Int>?,
        start: Int?,
        end: Int?,
        deadline: Long,
        zone: ZoneId,
        wantInWindow: Boolean,
    ): Long? {
        val clock = LocalClock(zone, deadline)
        repeat(WALK_LIMIT_MINUTES) {
            clock.advanceMinute()
            if (clock.isOn(days, start, end) == wantInWindow) return clock.epochMs
        }
        return null
    }
}
