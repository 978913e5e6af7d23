package com.valvoro.nudge.domain.interaction;

/**
 * Tracks the wall-clock time of the last synthetic click, or null if none.
 */
public final class SyntheticClickWindow {
    /**
     * Stays null until the first synthetic click is dispatched.
     */
    public Long dispatchedAtMs = null;
}
