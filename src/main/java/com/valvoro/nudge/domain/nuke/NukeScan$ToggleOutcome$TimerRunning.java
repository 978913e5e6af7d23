package com.valvoro.nudge.domain.nuke;

/** A timer is still running; [remainingMs] is left on it. */
public final class NukeScan$ToggleOutcome$TimerRunning {
    public final long remainingMs;

    public NukeScan$ToggleOutcome$TimerRunning(long remainingMs) {
        this.remainingMs = remainingMs;
    }

    public String toString() {
        return "TimerRunning(remainingMs=" + remainingMs + ')';
    }

    /**
     * Folds the high and low 32 bits together. For example, 5000 ms hashes to 5000.
     */
    public int hashCode() {
        return Long.hashCode(remainingMs);
    }

    /**
     * Two outcomes are equal only when their remaining milliseconds match exactly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NukeScan$ToggleOutcome$TimerRunning)) return false;
        NukeScan$ToggleOutcome$TimerRunning other = (NukeScan$ToggleOutcome$TimerRunning) obj;
        return remainingMs == other.remainingMs;
    }
}
