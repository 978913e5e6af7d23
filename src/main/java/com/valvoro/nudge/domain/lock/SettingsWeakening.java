package com.valvoro.nudge.domain.lock;

import java.util.Set;

/**
 * Which settings changes loosen protection, so Strict Mode must gate them.
 */
public final class SettingsWeakening {
    /**
     * Shared instance; this class holds no state.
     */
    public static final SettingsWeakening INSTANCE = new SettingsWeakening();

    /**
     * A locked switch weakens protection when it goes off; the emergency pass does when it goes
     * on, since the pass lets the person through.
     */
    public static boolean isWeakening(LockedToggle toggle, boolean enabled) {
        return toggle == LockedToggle.EMERGENCY_PASS ? enabled : !enabled;
    }

    /** An allow list weakens protection when it gains an entry it did not have. */
    public static boolean isWeakening(Set<String> before, Set<String> after) {
        return !before.containsAll(after);
    }
}
