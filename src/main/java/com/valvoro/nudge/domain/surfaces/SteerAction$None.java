package com.valvoro.nudge.domain.surfaces;

/**
 * Returned when nothing is pending or the menu is still within its wait.
 */
public final class SteerAction$None implements SteerAction {
    public static final SteerAction$None INSTANCE = new SteerAction$None();

    @Override
    public final boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }

        return o instanceof SteerAction$None;
    }

    @Override
    public final int hashCode() {
        return 376838781;
    }

    @Override
    public final String toString() {
        return "None";
    }
}
