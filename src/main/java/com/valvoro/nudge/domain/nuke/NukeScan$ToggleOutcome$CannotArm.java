package com.valvoro.nudge.domain.nuke;

/**
 * The nuke cannot be armed, for the given [reason].
 */
public final class NukeScan$ToggleOutcome$CannotArm {
    public final NukePolicy$ArmBlocker reason;

    public NukeScan$ToggleOutcome$CannotArm(NukePolicy$ArmBlocker reason) {
        this.reason = reason;
    }

    public String toString() {
        return "CannotArm(reason=" + reason + ')';
    }

    /**
     * reason must be non-null, or hashCode throws.
     */
    public int hashCode() {
        return reason.hashCode();
    }

    /**
     * Reasons are compared by identity, so equal outcomes need the same reason instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NukeScan$ToggleOutcome$CannotArm)) return false;
        NukeScan$ToggleOutcome$CannotArm other = (NukeScan$ToggleOutcome$CannotArm) obj;
        return reason == other.reason;
    }
}
