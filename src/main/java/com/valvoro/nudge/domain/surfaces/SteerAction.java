/*
 * Declares four steering commands, each a stateless class reached through its INSTANCE;
 * FollowingSteer.resolvePending returns ClickFollowing, CloseMenu or None, and OpenMenu is the
 * fourth kind.
 */
package com.valvoro.nudge.domain.surfaces;

public interface SteerAction {

    public static final class ClickFollowing implements SteerAction {
        public static final ClickFollowing INSTANCE = new ClickFollowing();

        @Override
        public final boolean equals(@org.jetbrains.annotations.Nullable Object o) {
            if (this == o) {
                return true;
            }

            // Equality goes by type alone, so a separately constructed ClickFollowing still equals
            // INSTANCE.
            return o instanceof ClickFollowing;
        }

        @Override
        public final int hashCode() {
            // A fixed hash for every instance keeps hashCode consistent with the type-based
            // equals.
            return -666771730;
        }

        @Override
        public final String toString() {
            return "ClickFollowing";
        }
    }

    /**
     * Returned once the menu has been pending for more than 4000 ms without the Following item
     * appearing.
     */
    public static final class CloseMenu implements SteerAction {
        public static final CloseMenu INSTANCE = new CloseMenu();

        @Override
        public final boolean equals(@org.jetbrains.annotations.Nullable Object o) {
            if (this == o) {
                return true;
            }

            // Same type-based equality as the other commands.
            return o instanceof CloseMenu;
        }

        @Override
        public final int hashCode() {
            return 1921090386;
        }

        @Override
        public final String toString() {
            return "CloseMenu";
        }
    }

    /**
     * Returned when nothing is pending or the wait has not yet run out.
     */
    public static final class None implements SteerAction {
        public static final None INSTANCE = new None();

        @Override
        public final boolean equals(@org.jetbrains.annotations.Nullable Object o) {
            if (this == o) {
                return true;
            }

            // Any None equals any other, matching the fixed hash below.
            return o instanceof None;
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

    /**
     * Carries no state; like the others it is compared by type.
     */
    public static final class OpenMenu implements SteerAction {
        public static final OpenMenu INSTANCE = new OpenMenu();

        @Override
        public final boolean equals(@org.jetbrains.annotations.Nullable Object o) {
            if (this == o) {
                return true;
            }

            return o instanceof OpenMenu;
        }

        @Override
        public final int hashCode() {
            return -288769138;
        }

        @Override
        public final String toString() {
            return "OpenMenu";
        }
    }
}
