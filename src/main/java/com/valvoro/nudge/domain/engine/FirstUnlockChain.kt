package com.valvoro.nudge.domain.engine

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * The first-unlock window: a rule with a first-unlock wait applies for its minutes from the day's
 * first unlock. Days run from the day-start minute (e.g. 04:00) to the next day's, so an unlock at
 * 01:00 still belongs to the day before.
 */
object FirstUnlockChain {

    /** The day [atMs] belongs to, when days start [dayStartMinute] minutes after midnight. */
    fun dayOf(atMs: Long, dayStartMinute: Int, zone: ZoneId): LocalDate =
        Instant.ofEpochMilli(atMs - dayStartMinute * 60_000L).atZone(zone).toLocalDate()

    /**
     * End of the first-unlock window that is open at [nowMs], or null when none is: no unlock
     * stamped today, today not among [scheduleDays] (Monday = 1; null or empty means every day),
     * or the wait already over. A rule armed after today's first unlock ([armedAt]) starts its
     * window when it was armed.
     */
    fun endsAt(
        nowMs: Long,
        firstUnlockAt: Long,
        dayStartMinute: Int,
        firstUnlockMinutes: Int,
        scheduleDays: List<Int>?,
        armedAt: Long,
        zone: ZoneId,
    ): Long? {
        if (firstUnlockAt <= 0L || firstUnlockMinutes <= 0) return null
        val today = dayOf(nowMs, dayStartMinute, zone)
        // A stamp from an earlier day means today's first unlock has not been recorded yet.
        if (dayOf(firstUnlockAt, dayStartMinute, zone) != today) return null
        if (!scheduleDays.isNullOrEmpty() && today.dayOfWeek.value !in scheduleDays) return null
        val start = if (armedAt > firstUnlockAt && dayOf(armedAt, dayStartMinute, zone) == today) armedAt else firstUnlockAt
        val end = start + firstUnlockMinutes * 60_000L
        return if (nowMs in start until end) end else null
    }
}
