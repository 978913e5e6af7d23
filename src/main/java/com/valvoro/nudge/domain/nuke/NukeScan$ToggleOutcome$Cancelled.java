package com.valvoro.nudge.domain.nuke;

/** The toggle was cancelled. */
public final class NukeScan$ToggleOutcome$Cancelled {
    public static final NukeScan$ToggleOutcome$Cancelled INSTANCE = new NukeScan$ToggleOutcome$Cancelled();

    public String toString() {
        return "Cancelled";
    }

    public int hashCode() {
        return -547648140;
    }

    /**
     * Any two instances compare equal, which keeps them consistent with the constant hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NukeScan$ToggleOutcome$Cancelled)) return false;
        return true;
    }
}
