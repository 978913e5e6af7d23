package com.valvoro.nudge.domain.nudge;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;

public final class PhoneNudge$Config {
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
    public PhoneNudge$Config(int thresholdMinutes, int firstPauseSeconds, boolean enabled) {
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
        result = Scale$$ExternalSyntheticOutline0.m(this.thresholdMinutes, result, 31);
        return Integer.hashCode(this.firstPauseSeconds) + result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PhoneNudge$Config)) return false;
        PhoneNudge$Config that = (PhoneNudge$Config) other;
        if (this.enabled != that.enabled) return false;
        if (this.thresholdMinutes != that.thresholdMinutes) return false;
        return this.firstPauseSeconds == that.firstPauseSeconds;
    }
}
