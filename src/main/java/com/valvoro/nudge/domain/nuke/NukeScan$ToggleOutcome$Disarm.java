package com.valvoro.nudge.domain.nuke;

/** The toggle disarms the nuke. */
public final class NukeScan$ToggleOutcome$Disarm {
    public static final NukeScan$ToggleOutcome$Disarm INSTANCE = new NukeScan$ToggleOutcome$Disarm();

    public String toString() {
        return "Disarm";
    }

    public int hashCode() {
        return 1837550027;
    }

    /**
     * Any two instances compare equal, which keeps them consistent with the constant hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NukeScan$ToggleOutcome$Disarm)) return false;
        return true;
    }
}
