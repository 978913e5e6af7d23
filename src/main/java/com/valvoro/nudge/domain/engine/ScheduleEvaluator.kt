package com.valvoro.nudge.domain.engine

import com.valvoro.nudge.data.repository.FirstUnlockStateCache
import com.valvoro.nudge.domain.model.ActiveRule
import com.valvoro.nudge.domain.model.BlockRuleData
import java.time.ZoneId
import java.util.Calendar

/**
 * Schedule window math for block rules: whether a rule is active at a given time, and when its
 * current window closes.
 *
 *  - [isScheduledAt] — a rule applies when "now" falls inside its recurring window. `null` fields
 *    mean "no restriction on that axis". The time-of-day check supports **cross-midnight wrap**
 *    ([start, end) where start > end means the window runs from `start` to midnight then from
 *    midnight to `end`).
 *  - [windowEndAt] — when the *current* window closes, or `null` if "now" is not inside a
 *    scheduled window or the rule has no schedule at all.
 */
class ScheduleEvaluator(val firstUnlock: FirstUnlockStateCache) {
    /**
     * Whether [calendar]'s local weekday and time of day fall inside the given schedule.
     * A rule with no days and no times is always active.
     */
    fun isScheduledAt(
        scheduleDays: List<Int>?,
        scheduleStartMinute: Int?,
        scheduleEndMinute: Int?,
        calendar: Calendar,
    ): Boolean {
        // Calendar.dayOfWeek uses Sunday=1..Saturday=7, we convert to Monday=1..Sunday=7
        val calDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // For example, Calendar.SUNDAY (1) maps to 7 and Calendar.MONDAY (2) maps to 1.
        val dayOfWeek = when (calDayOfWeek) {
            Calendar.SUNDAY -> 7
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            Calendar.SATURDAY -> 6
            else -> calDayOfWeek
        }

        // Minute of the day, 0..1439; e.g. 22:30 gives 22 * 60 + 30 = 1350.
        val currentMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

        // Check day of week
        val dayMatches = scheduleDays.isNullOrEmpty() || dayOfWeek in scheduleDays!!

        // Check time of day
        val timeMatches = if (scheduleStartMinute != null && scheduleEndMinute != null) {
            // When start equals end, `until` gives an empty range, so such a window never matches
            // rather than covering the whole day.
            if (scheduleStartMinute <= scheduleEndMinute) {
                // Same-day window: [start, end)
                currentMinute in scheduleStartMinute until scheduleEndMinute
            } else {
                // Cross-midnight wrap: [start, 1440) ∪ [0, end)
                // e.g. start=1320 (22:00), end=420 (07:00)
                currentMinute >= scheduleStartMinute || currentMinute < scheduleEndMinute
            }
        } else {
            // A single bound with the other one null also counts as all day.
            true // no time range = all day
        }

        // If days and times are all unset, rule is always active (no schedule)
        if (scheduleDays.isNullOrEmpty() && scheduleStartMinute == null && scheduleEndMinute == null) {
            return true
        }

        return dayMatches && timeMatches
    }

    /**
     * The instant when the rule's current window closes, or `null` when it is not inside a window.
     * First-unlock rules use the first-unlock window; others use the scheduled window.
     */
    fun windowEndAt(data: BlockRuleData, calendar: Calendar): Long? {
        // First-unlock takes precedence whenever its minutes are set. The rule's start and end
        // minutes are then ignored, and only its days are passed on.
        if (data.firstUnlockMinutes != null) {
            return firstUnlockEnd(data.firstUnlockMinutes, data.scheduleDays, data.armedAt, calendar)
        }
        return windowEndAt(data.scheduleDays, data.scheduleStartMinute, data.scheduleEndMinute, calendar)
    }

    /** End of the first-unlock window, or `null` when that window is not active. */
    fun firstUnlockEnd(
        firstUnlockMinutes: Int,
        scheduleDays: List<Int>?,
        armedAt: Long,
        calendar: Calendar,
    ): Long? {
        val now = calendar.timeInMillis
        val firstUnlockTime = firstUnlock.firstUnlockAt()
        val dayStartMinute = firstUnlock.dayStartMinute
        val zoneId = ZoneId.systemDefault()
        return FirstUnlockChain.endsAt(
            now, firstUnlockTime, dayStartMinute, firstUnlockMinutes, scheduleDays, armedAt, zoneId,
        )
    }

    /** Is the rule active at [now] (unified schedule / first-unlock dispatch)? */
    fun isActiveAt(rule: BlockRuleData, now: Calendar): Boolean {
        // The rule is active when FirstUnlockChain reports an end for a current window.
        // firstUnlockActive runs the same test.
        return if (rule.firstUnlockMinutes != null) {
            val firstUnlockTime = firstUnlock.firstUnlockAt()
            val dayStartMinute = firstUnlock.dayStartMinute
            val zoneId = ZoneId.systemDefault()
            val end = FirstUnlockChain.endsAt(
                now.timeInMillis,
                firstUnlockTime,
                dayStartMinute,
                rule.firstUnlockMinutes,
                rule.scheduleDays,
                rule.armedAt,
                zoneId,
            )
            end != null
        } else {
            isScheduledAt(
                scheduleDays = rule.scheduleDays,
                scheduleStartMinute = rule.scheduleStartMinute,
                scheduleEndMinute = rule.scheduleEndMinute,
                calendar = now,
            )
        }
    }

    /** Same dispatch as the [BlockRuleData] overload, for an [ActiveRule]. */
    fun isActiveAt(rule: ActiveRule, now: Calendar): Boolean {
        return if (rule.firstUnlockMinutes != null) {
            firstUnlockActive(rule.firstUnlockMinutes, rule.scheduleDays, rule.armedAt, now)
        } else {
            isScheduledAt(rule.scheduleDays, rule.scheduleStartMinute, rule.scheduleEndMinute, now)
        }
    }

    /**
     * True when FirstUnlockChain.endsAt returns an end, meaning a first-unlock window is open at
     * now.
     */
    fun firstUnlockActive(
        firstUnlockMinutes: Int,
        scheduleDays: List<Int>?,
        armedAt: Long,
        now: Calendar,
    ): Boolean {
        val firstUnlockTime = firstUnlock.firstUnlockAt()
        val dayStartMinute = firstUnlock.dayStartMinute
        val zoneId = ZoneId.systemDefault()
        return FirstUnlockChain.endsAt(
            now.timeInMillis,
            firstUnlockTime,
            dayStartMinute,
            firstUnlockMinutes,
            scheduleDays,
            armedAt,
            zoneId,
        ) != null
    }

    /**
     * Scheduled-window end: `null` when the rule has no schedule or the current minute is outside
     * the window, otherwise the next instant at which the window turns off.
     */
    fun windowEndAt(
        scheduleDays: List<Int>?,
        scheduleStartMinute: Int?,
        scheduleEndMinute: Int?,
        now: Calendar,
    ): Long? {
        // The search for the turn-off starts from this unrounded instant. Only the on-check below
        // uses the minute-truncated copy.
        val deadline = now.timeInMillis
        // The zone comes from the passed Calendar, while the first-unlock paths use the system
        // default zone.
        val zone = now.timeZone.toZoneId()
        // Only the all-null case returns here. An empty day list with no times still goes on to
        // the walk, whereas isScheduledAt treats empty days as unrestricted.
        if (scheduleDays == null && scheduleStartMinute == null && scheduleEndMinute == null) {
            return null
        }
        // Truncate to the whole minute; floorDiv keeps pre-epoch instants correct.
        val nowMinuteEpoch = Math.floorDiv(deadline, 60_000L) * 60_000L
        val nowClock = ScheduleWalk.LocalClock(zone, nowMinuteEpoch)
        // The walk starts only from inside a window, so wantInWindow = false finds the next switch
        // to off, which is the window end.
        if (!nowClock.isOn(scheduleDays, scheduleStartMinute, scheduleEndMinute)) return null
        return ScheduleWalk.firstChange(
            days = scheduleDays,
            start = scheduleStartMinute,
            end = scheduleEndMinute,
            deadline = deadline,
            zone = zone,
            wantInWindow = false,
        )
    }
}
