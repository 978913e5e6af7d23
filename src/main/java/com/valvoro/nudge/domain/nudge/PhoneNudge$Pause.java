package com.valvoro.nudge.domain.nudge;

/** A pause length in minutes and seconds. */
public final class PhoneNudge$Pause {
    public final int minutes;
    public final int seconds;

    public PhoneNudge$Pause(int minutes, int seconds) {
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
        if (!(other instanceof PhoneNudge$Pause)) return false;
        PhoneNudge$Pause that = (PhoneNudge$Pause) other;
        if (this.minutes != that.minutes) return false;
        return this.seconds == that.seconds;
    }
}
