package com.valvoro.nudge.domain.nuke;

/** The entered key is wrong. */
public final class NukeScan$ToggleOutcome$WrongKey {
    public static final NukeScan$ToggleOutcome$WrongKey INSTANCE = new NukeScan$ToggleOutcome$WrongKey();

    public String toString() {
        return "WrongKey";
    }

    public int hashCode() {
        return -1297594129;
    }

    /**
     * Any two instances compare equal, which keeps them consistent with the constant hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NukeScan$ToggleOutcome$WrongKey)) return false;
        return true;
    }
}
