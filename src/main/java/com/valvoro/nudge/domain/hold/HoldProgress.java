package com.valvoro.nudge.domain.hold;

/**
 * Tracks a press-and-hold: when it started and whether it has already
 * completed.
 */
public final class HoldProgress {

    /** Total hold duration required (ms). */
    public final long durationMs;

    /** Wall-clock ms when the hold started, or null. */
    public Long pressedAtMs = null;

    /** True after a full hold has completed. */
    public boolean completedOnce = false;

    /**
     * No check is made on durationMs, and pressedAtMs stays null until a hold starts.
     */
    public HoldProgress(long durationMs) {
        this.durationMs = durationMs;
    }
}
