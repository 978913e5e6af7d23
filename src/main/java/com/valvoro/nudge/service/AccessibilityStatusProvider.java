/*
 * Exposes two independent checks: permission granted, and service currently connected.
 */
package com.valvoro.nudge.service;

public interface AccessibilityStatusProvider {
    boolean isPermissionGranted();
    boolean isServiceConnected();
}
