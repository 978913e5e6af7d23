/*
 * Holds a single mutable String, null until a caller first assigns it.
 */
package com.valvoro.nudge.domain.health;

public final class StatusNotificationGate {
    public String lastPosted;
}
