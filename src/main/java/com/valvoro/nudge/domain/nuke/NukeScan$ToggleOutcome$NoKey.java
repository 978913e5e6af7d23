package com.valvoro.nudge.domain.nuke;

/** No key is set. */
public final class NukeScan$ToggleOutcome$NoKey {
    public static final NukeScan$ToggleOutcome$NoKey INSTANCE = new NukeScan$ToggleOutcome$NoKey();

    public String toString() {
        return "NoKey";
    }

    public int hashCode() {
        return -1871011199;
    }

    /**
     * Any two instances compare equal, which matches the constant hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NukeScan$ToggleOutcome$NoKey)) return false;
        return true;
    }
}
