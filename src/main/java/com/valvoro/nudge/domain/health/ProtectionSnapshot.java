/*
 * ProtectionSnapshot is an immutable record of seven readings taken at one moment: the global
 * switch, accessibility permission and connection, whether the monitor service runs, whether the
 * previous check was degraded, when the last notification went out and the current time. Both
 * timestamps are milliseconds. Equality, hashing and toString cover every field, so snapshots
 * differ whenever any single value differs.
 */
package com.valvoro.nudge.domain.health;

public final class ProtectionSnapshot {
    public final boolean accessibilityConnected;
    public final boolean accessibilityGranted;
    public final boolean globalEnabled;
    public final long lastNotifiedAtMs;
    public final boolean monitorServiceRunning;
    public final long nowMs;
    public final boolean wasDegradedLastCheck;

    /**
     * The parameters follow the field assignments in order, which is also the order used by equals
     * and hashCode.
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
        // nowMs takes part in equality, so two snapshots with identical protection state taken at
        // different times are not equal.
        return this.globalEnabled == protectionSnapshot.globalEnabled && this.accessibilityGranted == protectionSnapshot.accessibilityGranted && this.accessibilityConnected == protectionSnapshot.accessibilityConnected && this.monitorServiceRunning == protectionSnapshot.monitorServiceRunning && this.wasDegradedLastCheck == protectionSnapshot.wasDegradedLastCheck && this.lastNotifiedAtMs == protectionSnapshot.lastNotifiedAtMs && this.nowMs == protectionSnapshot.nowMs;
    }

    @Override
    public final int hashCode() {
        // The hash multiplies by 31 before each next field and wraps on int overflow; the last
        // field, nowMs, is added without a further multiply.
        int result = Boolean.hashCode(this.globalEnabled) * 31;
        result = (result + Boolean.hashCode(this.accessibilityGranted)) * 31;
        result = (result + Boolean.hashCode(this.accessibilityConnected)) * 31;
        result = (result + Boolean.hashCode(this.monitorServiceRunning)) * 31;
        result = (result + Boolean.hashCode(this.wasDegradedLastCheck)) * 31;
        result = (result + Long.hashCode(this.lastNotifiedAtMs)) * 31;
        return Long.hashCode(this.nowMs) + result;
    }

    @Override
    public final String toString() {
        // A StringBuilder joins the seven name=value pairs in declaration order, giving output
        // such as "ProtectionSnapshot(globalEnabled=true, ..., nowMs=1000)".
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
