package com.valvoro.nudge.domain.surfaces;

public final class SteerAction$ClickFollowing implements SteerAction {
    public static final SteerAction$ClickFollowing INSTANCE = new SteerAction$ClickFollowing();

    @Override
    public final boolean equals(@org.jetbrains.annotations.Nullable Object o) {
        if (this == o) {
            return true;
        }

        // Type check, not identity: any instance equals INSTANCE, and the fixed hashCode stays
        // consistent.
        return o instanceof SteerAction$ClickFollowing;
    }

    @Override
    public final int hashCode() {
        return -666771730;
    }

    @Override
    public final String toString() {
        return "ClickFollowing";
    }
}
