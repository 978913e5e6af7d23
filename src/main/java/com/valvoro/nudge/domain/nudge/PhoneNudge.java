package com.valvoro.nudge.domain.nudge;

import com.valvoro.nudge.service.BlockLaunchGuard$$ExternalSyntheticLambda0;
import com.valvoro.nudge.service.NudgeAccessibilityService$$ExternalSyntheticLambda5;
import com.valvoro.nudge.service.NudgeAccessibilityService$$ExternalSyntheticLambda7;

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
    public PhoneNudge(BlockLaunchGuard$$ExternalSyntheticLambda0 clock, Function1 onPause, NudgeAccessibilityService$$ExternalSyntheticLambda7 schedule, NudgeAccessibilityService$$ExternalSyntheticLambda5 cancelSchedule) {
        this.clock = clock;
        this.onPause = onPause;
        this.schedule = schedule;
        this.cancelSchedule = cancelSchedule;
        // Starts at 20 minutes, 5 seconds and disabled, so nothing is tracked until a config with
        // enabled is set.
        this.config = new PhoneNudge$Config(20, 5, false);
    }

    /** The current nudge configuration. */
    public volatile PhoneNudge$Config config;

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

    public final BlockLaunchGuard$$ExternalSyntheticLambda0 clock;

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

    public final NudgeAccessibilityService$$ExternalSyntheticLambda7 schedule;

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

    public final NudgeAccessibilityService$$ExternalSyntheticLambda5 cancelSchedule;
}
