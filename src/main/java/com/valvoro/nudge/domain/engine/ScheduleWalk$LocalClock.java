package com.valvoro.nudge.domain.engine;

import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.List;

public final class ScheduleWalk$LocalClock {
    public long epochMs;
    public long nextTransitionMs;
    public long offsetMs;
    public final ZoneId zone;

    /**
     * nextTransitionMs starts at Long.MAX_VALUE, then readOffset sets both offset and next
     * transition for epochMs.
     */
    public ScheduleWalk$LocalClock(ZoneId zone, long epochMs) {
        this.zone = zone;
        this.epochMs = epochMs;
        this.nextTransitionMs = Long.MAX_VALUE;
        readOffset();
    }

    public final boolean isOn(List days, Integer startMinute, Integer endMinute) {
        // floorDiv and floorMod keep instants before 1970 correct: local time -1 ms gives minute
        // -1, minuteOfDay 1439.
        long localMinutes = Math.floorDiv(this.epochMs + this.offsetMs, 60000L);
        int minuteOfDay = (int) Math.floorMod(localMinutes, 1440L);
        // Epoch day 0 is a Thursday; this yields the ISO day of week with Monday = 1
        int dayOfWeek = ((int) Math.floorMod(Math.floorDiv(localMinutes, 1440L) + 3, 7L)) + 1;
        if (days == null && startMinute == null && endMinute == null) {
            return true;
        }
        if (days != null && !days.isEmpty() && !days.contains(Integer.valueOf(dayOfWeek))) {
            return false;
        }
        // With start or end missing there is no time limit; only the day list applies. A null or
        // empty list allows any day.
        if (startMinute == null || endMinute == null) {
            return true;
        }
        int start = startMinute.intValue();
        int end = endMinute.intValue();
        // Equal start and end fall here and match no minute at all.
        if (start <= end) {
            // End is exclusive: for 540..1020, minute 1020 is off.
            return start <= minuteOfDay && minuteOfDay < end;
        }
        // Window wraps past midnight
        if (minuteOfDay >= start) {
            return true;
        }
        // Example 1320..360: on at 1380 and at 300, off at 720.
        return minuteOfDay < end;
    }

    /**
     * The offset holds only until nextTransitionMs; past that instant readOffset must run again.
     */
    public final void readOffset() {
        Instant transitionInstant;
        Instant now = Instant.ofEpochMilli(this.epochMs);
        ZoneRules rules = this.zone.getRules();
        this.offsetMs = rules.getOffset(now).getTotalSeconds() * 1000L;
        ZoneOffsetTransition nextTransition = rules.nextTransition(now);
        // A zone with no further transitions leaves Long.MAX_VALUE.
        this.nextTransitionMs = (nextTransition == null || (transitionInstant = nextTransition.getInstant()) == null) ? Long.MAX_VALUE : transitionInstant.toEpochMilli();
    }
}
