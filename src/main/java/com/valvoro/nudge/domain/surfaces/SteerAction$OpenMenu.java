package com.valvoro.nudge.domain.surfaces;

public final class SteerAction$OpenMenu implements SteerAction {
    public static final SteerAction$OpenMenu INSTANCE = new SteerAction$OpenMenu();

    @Override
    public final boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }

        // Equality is by type, so a fresh instance still matches INSTANCE.
        return o instanceof SteerAction$OpenMenu;
    }

    @Override
    public final int hashCode() {
        // Constant hash agrees with that equality.
        return -288769138;
    }

    @Override
    public final String toString() {
        return "OpenMenu";
    }
}
