package com.valvoro.nudge.domain.nudge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Tracks continuous screen-on time across unlocks and schedules a pause once
 * the configured threshold is reached.
 *
 * A session resumes if the screen comes back on within 120s of going off;
 * past that gap the session starts over.
 */
public final class PhoneNudge {

    /**
     * @param clock      current-time source in ms
     * @param onPause    callback for a due pause
     * @param schedule   arms a one-shot after the given delay in ms
     * @param cancelSchedule cancels the pending one-shot.
     */
    public PhoneNudge(Function0<Long> clock, Function1 onPause, Function1<Long, Unit> schedule, Function0<Unit> cancelSchedule) {
        this.clock = clock;
        this.onPause = onPause;
        this.schedule = schedule;
        this.cancelSchedule = cancelSchedule;
        // Starts at 20 minutes, 5 seconds and disabled, so nothing is tracked until a config with
        // enabled is set.
        this.config = new Config(20, 5, false);
    }

    /** The current nudge configuration. */
    public volatile Config config;

    /** Schedules the next pause for when accumulated screen-on time reaches the threshold. */
    public final void armLocked() {
        // Without an open segment and a session there is nothing to time.
        if (this.segmentStartMs == null || sessionStartMs == null) {
            return;
        }
        // The pause is due one threshold after the last pause. With 20 minutes and no pause yet,
        // that is 1,200,000 ms.
        long theta = config.thresholdMinutes * 60000L + this.lastPauseAtMs;
        long meNow = ((Number) this.clock.invoke()).longValue();
        Long segmentStart = this.segmentStartMs;
        long accum = this.accumulatedMs;
        if (segmentStart != null) {
            long delta = meNow - segmentStart.longValue();
            // A clock that steps backwards must not shrink the accumulated time.
            if (delta < 0) {
                delta = 0;
            }
            accum += delta;
        }
        // For example, 1,200,000 - (300,000 accumulated + 60,000 in this segment) = 840,000 ms
        // until the pause.
        long remaining = theta - accum;
        // An overdue pause is scheduled with zero delay instead of a negative one.
        if (remaining < 0) {
            remaining = 0;
        }
        this.schedule.invoke(remaining);
    }

    public final Function0<Long> clock;

    /** Starts a new session or resumes the current one on unlock. */
    public final synchronized void onUnlocked() {
        // When disabled, unlocks leave all session state untouched.
        if (!config.enabled) {
            return;
        }
        long now = ((Number) this.clock.invoke()).longValue();
        if (sessionStartMs == null) {
            startLocked(now);
            return;
        }
        Long offAt = this.offAtMs;
        // A gap of up to 120000 ms, inclusive, resumes the session with a new segment and keeps
        // accumulatedMs.
        if (offAt != null && now - offAt.longValue() <= 120000L) {
            if (sessionStartMs == null) {
                startLocked(now);
                return;
            }
            this.segmentStartMs = Long.valueOf(now);
            this.offAtMs = null;
            armLocked();
            return;
        }
        // Off for longer than the resume window, so the session starts over.
        if (this.offAtMs != null) {
            startLocked(now);
            return;
        }
        // A repeat unlock while a segment is already open changes nothing.
        if (this.segmentStartMs == null) {
            if (sessionStartMs == null) {
                startLocked(now);
                return;
            }
            this.segmentStartMs = Long.valueOf(now);
            this.offAtMs = null;
            armLocked();
        }
    }

    /**
     * Resets every per-session counter, then arms the first pause from zero accumulated time.
     */
    public final void startLocked(long now) {
        sessionStartMs = Long.valueOf(now);
        this.segmentStartMs = Long.valueOf(now);
        this.accumulatedMs = 0L;
        this.offAtMs = null;
        this.pausesShown = 0;
        this.lastPauseAtMs = 0L;
        armLocked();
    }

    public final Function1 onPause;

    public final Function1<Long, Unit> schedule;

    /** Start of the current screen-on segment (ms), null while off. */
    public Long segmentStartMs;

    /** Start of the continuous session (ms); null until the first unlock. */
    public Long sessionStartMs;

    /** Number of pauses shown this session. */
    public int pausesShown;

    /** Screen-on time accumulated from earlier segments this session. */
    public long accumulatedMs;

    /** When the screen went off, null while on. */
    public Long offAtMs;

    /** Time of the last pause this session; the next one is due a full threshold later (0 = none yet). */
    public long lastPauseAtMs;

    public final Function0<Unit> cancelSchedule;

    public static final class Config {
        public final boolean enabled;

        /** Continuous screen-on minutes before a pause fires, 5..180. */
        public final int thresholdMinutes;

        /** Length of the first pause in seconds, 5..30. */
        public final int firstPauseSeconds;

        /**
         * The fields are assigned before validation, but a failed check throws, so no out-of-range
         * config escapes. Both upper bounds are exclusive, which means 180 and 30 pass while 181 and
         * 31 are rejected.
         */
        public Config(int thresholdMinutes, int firstPauseSeconds, boolean enabled) {
            this.enabled = enabled;
            this.thresholdMinutes = thresholdMinutes;
            this.firstPauseSeconds = firstPauseSeconds;
            if (5 > thresholdMinutes || thresholdMinutes >= 181) {
                throw new IllegalArgumentException("thresholdMinutes must be in 5..180");
            }
            if (5 > firstPauseSeconds || firstPauseSeconds >= 31) {
                throw new IllegalArgumentException("firstPauseSeconds must be in 5..30");
            }
        }

        @Override
        public String toString() {
            return "Config(enabled=" + this.enabled + ", thresholdMinutes=" + this.thresholdMinutes + ", firstPauseSeconds=" + this.firstPauseSeconds + ")";
        }

        /**
         * Must stay in step with equals, which compares enabled, thresholdMinutes and
         * firstPauseSeconds.
         */
        @Override
        public int hashCode() {
            int result = Boolean.hashCode(this.enabled) * 31;
            result = (Integer.hashCode(this.thresholdMinutes) + result) * 31;
            return Integer.hashCode(this.firstPauseSeconds) + result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Config)) return false;
            Config that = (Config) other;
            if (this.enabled != that.enabled) return false;
            if (this.thresholdMinutes != that.thresholdMinutes) return false;
            return this.firstPauseSeconds == that.firstPauseSeconds;
        }
    }

    /** A pause length in minutes and seconds. */
    public static final class Pause {
        public final int minutes;
        public final int seconds;

        public Pause(int minutes, int seconds) {
            this.minutes = minutes;
            this.seconds = seconds;
        }

        @Override
        public String toString() {
            return "Pause(minutes=" + this.minutes + ", seconds=" + this.seconds + ")";
        }

        /**
         * Equal pauses hash equally. For example, Pause(1, 30) gives 1 * 31 + 30 = 61.
         */
        @Override
        public int hashCode() {
            return Integer.hashCode(this.minutes) * 31 + this.seconds;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Pause)) return false;
            Pause that = (Pause) other;
            if (this.minutes != that.minutes) return false;
            return this.seconds == that.seconds;
        }
    }
}
