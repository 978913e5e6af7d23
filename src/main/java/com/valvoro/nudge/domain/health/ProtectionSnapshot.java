package com.valvoro.nudge.domain.health;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;

/**
 * nowMs is part of equality, so snapshots taken at different times never compare equal, even with
 * identical flags.
 */
public final class ProtectionSnapshot {
    public final boolean accessibilityConnected;
    public final boolean accessibilityGranted;
    public final boolean globalEnabled;
    public final long lastNotifiedAtMs;
    public final boolean monitorServiceRunning;
    public final long nowMs;
    public final boolean wasDegradedLastCheck;

    /**
     * Seven positional arguments, five of them booleans in a row; swapping two still compiles, so
     * call sites must keep this exact order.
     */
    public ProtectionSnapshot(boolean globalEnabled, boolean accessibilityGranted, boolean accessibilityConnected, boolean monitorServiceRunning, boolean wasDegradedLastCheck, long lastNotifiedAtMs, long nowMs) {
        this.globalEnabled = globalEnabled;
        this.accessibilityGranted = accessibilityGranted;
        this.accessibilityConnected = accessibilityConnected;
        this.monitorServiceRunning = monitorServiceRunning;
        this.wasDegradedLastCheck = wasDegradedLastCheck;
        this.lastNotifiedAtMs = lastNotifiedAtMs;
        this.nowMs = nowMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProtectionSnapshot)) {
            return false;
        }
        ProtectionSnapshot protectionSnapshot = (ProtectionSnapshot) obj;
        // All seven fields must match; both timestamps are compared to the exact millisecond.
        return this.globalEnabled == protectionSnapshot.globalEnabled && this.accessibilityGranted == protectionSnapshot.accessibilityGranted && this.accessibilityConnected == protectionSnapshot.accessibilityConnected && this.monitorServiceRunning == protectionSnapshot.monitorServiceRunning && this.wasDegradedLastCheck == protectionSnapshot.wasDegradedLastCheck && this.lastNotifiedAtMs == protectionSnapshot.lastNotifiedAtMs && this.nowMs == protectionSnapshot.nowMs;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in constructor order, with nowMs added last.
        return Long.hashCode(this.nowMs) + Scale$$ExternalSyntheticOutline0.m(Scale$$ExternalSyntheticOutline0.m(Scale$$ExternalSyntheticOutline0.m(Scale$$ExternalSyntheticOutline0.m(Scale$$ExternalSyntheticOutline0.m(Boolean.hashCode(this.globalEnabled) * 31, 31, this.accessibilityGranted), 31, this.accessibilityConnected), 31, this.monitorServiceRunning), 31, this.wasDegradedLastCheck), 31, this.lastNotifiedAtMs);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ProtectionSnapshot(globalEnabled=");
        sb.append(this.globalEnabled);
        sb.append(", accessibilityGranted=");
        sb.append(this.accessibilityGranted);
        sb.append(", accessibilityConnected=");
        sb.append(this.accessibilityConnected);
        sb.append(", monitorServiceRunning=");
        sb.append(this.monitorServiceRunning);
        sb.append(", wasDegradedLastCheck=");
        sb.append(this.wasDegradedLastCheck);
        sb.append(", lastNotifiedAtMs=");
        sb.append(this.lastNotifiedAtMs);
        sb.append(", nowMs=");
        return sb.append(this.nowMs).append(")").toString();
    }
}
