/*
 * WatchdogDecision is an immutable result with four parts: whether to start the monitor service,
 * which ProtectionFault to notify about (null allowed), whether to dismiss the notification and
 * whether protection counts as degraded now. Equality and hashing use all four fields in
 * constructor order.
 */
package com.valvoro.nudge.domain.health;

public final class WatchdogDecision {
    public final boolean degradedNow;
    public final boolean dismissNotification;
    public final ProtectionFault notifyOf;
    public final boolean startMonitorService;

    public WatchdogDecision(boolean startMonitorService, ProtectionFault notifyOf, boolean dismissNotification, boolean degradedNow) {
        this.startMonitorService = startMonitorService;
        this.notifyOf = notifyOf;
        this.dismissNotification = dismissNotification;
        this.degradedNow = degradedNow;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WatchdogDecision)) {
            return false;
        }
        WatchdogDecision watchdogDecision = (WatchdogDecision) obj;
        // notifyOf is compared with ==, so decisions match only when they hold the same
        // ProtectionFault object or both hold null.
        return this.startMonitorService == watchdogDecision.startMonitorService && this.notifyOf == watchdogDecision.notifyOf && this.dismissNotification == watchdogDecision.dismissNotification && this.degradedNow == watchdogDecision.degradedNow;
    }

    @Override
    public final int hashCode() {
        ProtectionFault protectionFault = this.notifyOf;
        // A null notifyOf adds 0 to the hash; the other fields go through Boolean.hashCode, which
        // is 1231 for true and 1237 for false.
        int m = ((((Boolean.hashCode(this.startMonitorService) * 31) + (protectionFault == null ? 0 : protectionFault.hashCode())) * 31) + Boolean.hashCode(this.dismissNotification)) * 31;
        return Boolean.hashCode(this.degradedNow) + m;
    }

    @Override
    public final String toString() {
        return "WatchdogDecision(startMonitorService=" + this.startMonitorService + ", notifyOf=" + this.notifyOf + ", dismissNotification=" + this.dismissNotification + ", degradedNow=" + this.degradedNow + ")";
    }
}
