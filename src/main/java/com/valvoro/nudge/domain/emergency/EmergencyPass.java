/*
 * Exposes one shared EmergencyPass through INSTANCE; the class holds no state.
 */
package com.valvoro.nudge.domain.emergency;

public final class EmergencyPass {
    public static final EmergencyPass INSTANCE = new EmergencyPass();
}
