package com.valvoro.nudge.domain.nuke;

public final class NukeScan {
    /**
     * Shared instance; this class holds no state.
     */
    public static final NukeScan INSTANCE = new NukeScan();
}
