package com.valvoro.nudge.domain.surfaces;

/**
 * Marker for steering outcomes; each implementation is a stateless singleton INSTANCE.
 */
public interface SteerAction {
}
