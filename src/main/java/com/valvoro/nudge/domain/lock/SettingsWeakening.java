package com.valvoro.nudge.domain.lock;

public final class SettingsWeakening {
    /**
     * Shared instance; this class holds no state.
     */
    public static final SettingsWeakening INSTANCE = new SettingsWeakening();
}
