/*
 * Decides what a scan of the Nuke key does to a session and returns it as one of the outcome types
 * declared below. The checks run in a fixed order: closed scan, missing key, key mismatch, then
 * the active branch with its timer check, and last the arming policy. Outcomes with no data are
 * singletons reached through INSTANCE, while CannotArm and TimerRunning carry the blocker or the
 * remaining time.
 */
package com.valvoro.nudge.domain.nuke;

import java.util.Set;

public final class NukeScan {
    public static final NukeScan INSTANCE = new NukeScan();

    /**
     * What scanning [scanned] (null when the scan was closed) does to [state]: with no key set or
     * a wrong key nothing happens; an armed session ends, unless its run-out timer is still
     * running; an idle one is armed when [NukePolicy#armBlocker] allows it.
     */
    public ToggleOutcome toggle(NukeState state, String scanned, Set<String> floor, NukeClockReading now) {
        // A closed scan is checked first, so it yields Cancelled even when no key is set or the
        // session is armed.
        if (scanned == null) {
            return ToggleOutcome.Cancelled.INSTANCE;
        }
        // Checked before the match, so a state without a key reports NoKey rather than WrongKey.
        if (!state.getHasKey()) {
            return ToggleOutcome.NoKey.INSTANCE;
        }
        if (!NukeKey.INSTANCE.matches(scanned, state.getKeyHash())) {
            return ToggleOutcome.WrongKey.INSTANCE;
        }
        // Only a matching key gets this far, and an active session can end only once its timer has
        // fully counted down.
        if (state.getActive()) {
            NukeTimer timer = state.getTimer();
            // A missing timer counts as zero remaining, so the session disarms at once; for
            // example, a 60000 ms timer with 45000 ms counted leaves 15000 ms and yields
            // TimerRunning(15000).
            long remainingMs = timer == null ? 0L : timer.getDurationMs() - timer.countedMs(now);
            // Zero or negative remaining time, including a timer counted past its duration, falls
            // through to Disarm.
            if (remainingMs > 0L) {
                return new ToggleOutcome.TimerRunning(remainingMs);
            }
            return ToggleOutcome.Disarm.INSTANCE;
        }
        // A non-null blocker gives the reason arming is refused and is passed on unchanged inside
        // CannotArm.
        NukePolicy.ArmBlocker blocker = NukePolicy.INSTANCE.armBlocker(state, floor);
        if (blocker != null) {
            return new ToggleOutcome.CannotArm(blocker);
        }
        return ToggleOutcome.Arm.INSTANCE;
    }

    /** What a scan of the Nuke key does to the session. */
    public interface ToggleOutcome {
        /** The toggle arms the nuke. */
        public static final class Arm implements ToggleOutcome {
            /**
             * Shared instance, though equals also holds between separately created Arm objects.
             */
            public static final Arm INSTANCE = new Arm();

            public String toString() {
                return "Arm";
            }

            public int hashCode() {
                // A fixed value, so every Arm hashes the same, which agrees with equals.
                return -976259905;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof Arm)) return false;
                return true;
            }
        }

        /** The toggle was cancelled. */
        public static final class Cancelled implements ToggleOutcome {
            public static final Cancelled INSTANCE = new Cancelled();

            public String toString() {
                return "Cancelled";
            }

            public int hashCode() {
                return -547648140;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof Cancelled)) return false;
                return true;
            }
        }

        /**
         * The nuke cannot be armed, for the given [reason].
         */
        public static final class CannotArm implements ToggleOutcome {
            public final NukePolicy.ArmBlocker reason;

            public CannotArm(NukePolicy.ArmBlocker reason) {
                this.reason = reason;
            }

            public String toString() {
                return "CannotArm(reason=" + reason + ')';
            }

            public int hashCode() {
                // The hash comes from the reason alone, matching equals, and a null reason makes
                // this throw.
                return reason.hashCode();
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof CannotArm)) return false;
                CannotArm other = (CannotArm) obj;
                // Compared with ==, so two CannotArm values are equal only when they hold the very
                // same reason object.
                return reason == other.reason;
            }
        }

        /** The toggle disarms the nuke. */
        public static final class Disarm implements ToggleOutcome {
            public static final Disarm INSTANCE = new Disarm();

            public String toString() {
                return "Disarm";
            }

            public int hashCode() {
                return 1837550027;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof Disarm)) return false;
                return true;
            }
        }

        /** No key is set. */
        public static final class NoKey implements ToggleOutcome {
            public static final NoKey INSTANCE = new NoKey();

            public String toString() {
                return "NoKey";
            }

            public int hashCode() {
                return -1871011199;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof NoKey)) return false;
                return true;
            }
        }

        /** A timer is still running; [remainingMs] is left on it. */
        public static final class TimerRunning implements ToggleOutcome {
            public final long remainingMs;

            public TimerRunning(long remainingMs) {
                this.remainingMs = remainingMs;
            }

            public String toString() {
                return "TimerRunning(remainingMs=" + remainingMs + ')';
            }

            public int hashCode() {
                // Hashes only the remaining time, in line with equals, which compares only
                // remainingMs.
                return Long.hashCode(remainingMs);
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof TimerRunning)) return false;
                TimerRunning other = (TimerRunning) obj;
                return remainingMs == other.remainingMs;
            }
        }

        /** The entered key is wrong. */
        public static final class WrongKey implements ToggleOutcome {
            public static final WrongKey INSTANCE = new WrongKey();

            public String toString() {
                return "WrongKey";
            }

            public int hashCode() {
                // As with the other data-free outcomes, this fixed hash agrees with an equals that
                // treats every WrongKey alike.
                return -1297594129;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof WrongKey)) return false;
                return true;
            }
        }
    }
}
