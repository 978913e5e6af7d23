package com.valvoro.nudge.domain.surfaces;

/**
 * Stateless singleton returned when the Following item did not appear within four seconds.
 */
public final class SteerAction$CloseMenu implements SteerAction {
    public static final SteerAction$CloseMenu INSTANCE = new SteerAction$CloseMenu();

    @Override
    public final boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }

        return o instanceof SteerAction$CloseMenu;
    }

    @Override
    public final int hashCode() {
        // Constant hash, matching the type-based equals.
        return 1921090386;
    }

    @Override
    public final String toString() {
        return "CloseMenu";
    }
}
