package com.valvoro.nudge.domain.engine

import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ScheduleTest {
    private val zone = ZoneId.of("Europe/Berlin")

    // 2026-12-14 is a Monday.
    private fun at(day: Int, hour: Int, minute: Int = 0): Long =
        LocalDateTime.of(2026, 12, day, hour, minute).atZone(zone).toInstant().toEpochMilli()

    private fun on(ms: Long, days: List<Int>?, start: Int?, end: Int?) =
        ScheduleWalk.LocalClock(zone, ms).isOn(days, start, end)

    @Test
    fun windowsMatchDaysAndMinutesWithExclusiveEndAndOvernightWrap() {
        // Same-day 9:00-17:00 on weekdays: end is exclusive, Saturday is off.
        assertEquals(
            listOf(true, false, false, true),
            listOf(on(at(14, 9), listOf(1, 2, 3, 4, 5), 540, 1020), on(at(14, 17), listOf(1, 2, 3, 4, 5), 540, 1020),
                on(at(19, 10), listOf(1, 2, 3, 4, 5), 540, 1020), on(at(20, 10), null, 540, 1020)),
        )
        // Overnight 22:00-07:00: on late and early, off at noon; equal start and end never match.
        assertEquals(
            listOf(true, true, false, false, true),
            listOf(on(at(14, 23), null, 1320, 420), on(at(15, 6, 59), null, 1320, 420), on(at(15, 12), null, 1320, 420),
                on(at(15, 12), null, 600, 600), on(at(15, 12), null, null, null)),
        )
    }

    @Test
    fun firstChangeFindsWindowEndAcrossMidnightAndNullWhenAlwaysOn() {
        assertEquals(at(15, 7), ScheduleWalk.firstChange(null, 1320, 420, at(14, 23, 30), zone, wantInWindow = false))
        assertEquals(at(14, 22), ScheduleWalk.firstChange(null, 1320, 420, at(14, 12), zone, wantInWindow = true))
        assertNull(ScheduleWalk.firstChange(null, null, null, at(14, 12), zone, wantInWindow = false))
    }

    @Test
    fun firstUnlockWindowFollowsDayStartScheduleDaysAndArming() {
        val unlock = at(15, 8)
        // 30 minutes from the first unlock, days starting at 04:00.
        assertEquals(at(15, 8, 30), FirstUnlockChain.endsAt(at(15, 8, 10), unlock, 240, 30, null, 0L, zone))
        assertNull(FirstUnlockChain.endsAt(at(15, 8, 30), unlock, 240, 30, null, 0L, zone))
        // A stamp from yesterday: today's first unlock is not recorded yet.
        assertNull(FirstUnlockChain.endsAt(at(16, 8, 10), unlock, 240, 30, null, 0L, zone))
        // 02:00 still belongs to the day of a 23:00 unlock when days start at 04:00, not at midnight.
        assertEquals(at(16, 4), FirstUnlockChain.endsAt(at(16, 2, 10), at(15, 23), 240, 300, null, 0L, zone))
        assertNull(FirstUnlockChain.endsAt(at(16, 2, 10), at(15, 23), 0, 300, null, 0L, zone))
        // Tuesday is not a scheduled day; a rule armed after the unlock starts when armed.
        assertNull(FirstUnlockChain.endsAt(at(15, 8, 10), unlock, 240, 30, listOf(1, 3), 0L, zone))
        assertEquals(at(15, 9, 30), FirstUnlockChain.endsAt(at(15, 9, 10), unlock, 240, 30, null, at(15, 9), zone))
    }
}
