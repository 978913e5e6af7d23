package com.valvoro.nudge.domain.nuke;

/** The toggle arms the nuke. */
public final class NukeScan$ToggleOutcome$Arm {
    public static final NukeScan$ToggleOutcome$Arm INSTANCE = new NukeScan$ToggleOutcome$Arm();

    public String toString() {
        return "Arm";
    }

    public int hashCode() {
        return -976259905;
    }

    /**
     * Any two instances compare equal, which matches the constant hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NukeScan$ToggleOutcome$Arm)) return false;
        return true;
    }
}
