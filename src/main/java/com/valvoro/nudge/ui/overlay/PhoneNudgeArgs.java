/*
 * Immutable pair of minutes and seconds with value equality: two instances are equal only when
 * both fields match.
 */
package com.valvoro.nudge.ui.overlay;

public final class PhoneNudgeArgs {
    public final int minutes;
    public final int seconds;

    public PhoneNudgeArgs(int minutes, int seconds) {
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhoneNudgeArgs)) {
            return false;
        }
        PhoneNudgeArgs phoneNudgeArgs = (PhoneNudgeArgs) obj;
        if (this.minutes == phoneNudgeArgs.minutes) {
            return this.seconds == phoneNudgeArgs.seconds;
        }
        return false;
    }

    public final int hashCode() {
        // The hash is minutes*31 + seconds, so (1, 0) and (0, 31) both hash to 31; equals still
        // tells them apart.
        return Integer.hashCode(this.seconds) + (Integer.hashCode(this.minutes) * 31);
    }

    public final String toString() {
        return "PhoneNudgeArgs(minutes=" + this.minutes + ", seconds=" + this.seconds + ")";
    }
}
