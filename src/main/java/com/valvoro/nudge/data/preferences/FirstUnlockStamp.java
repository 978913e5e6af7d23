/*
 * FirstUnlockStamp is an immutable value holding a millisecond stamp, a day-start minute and a
 * written flag, with equality and hashing over all three fields.
 */
package com.valvoro.nudge.data.preferences;

public final class FirstUnlockStamp {
    public final long stampMs;
    public final int dayStartMinute;
    public final boolean written;

    /**
     * The constructor takes dayStartMinute before stampMs, which is the reverse of the field
     * order, so check argument order at call sites.
     */
    public FirstUnlockStamp(int dayStartMinute, long stampMs, boolean written) {
        this.stampMs = stampMs;
        this.dayStartMinute = dayStartMinute;
        this.written = written;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FirstUnlockStamp)) {
            return false;
        }
        FirstUnlockStamp firstUnlockStamp = (FirstUnlockStamp) obj;
        return this.stampMs == firstUnlockStamp.stampMs && this.dayStartMinute == firstUnlockStamp.dayStartMinute && this.written == firstUnlockStamp.written;
    }

    @Override
    public final int hashCode() {
        // The hash folds the fields in declaration order with multiplier 31 and int wraparound;
        // for stampMs=1, dayStartMinute=2, written=true it gives (2 + 1*31)*31 + 1231 = 2254.
        return Boolean.hashCode(this.written) + (Integer.hashCode(this.dayStartMinute) + Long.hashCode(this.stampMs) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "FirstUnlockStamp(stampMs=" + this.stampMs + ", dayStartMinute=" + this.dayStartMinute + ", written=" + this.written + ")";
    }
}
