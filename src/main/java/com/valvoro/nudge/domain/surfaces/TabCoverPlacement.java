/*
 * Immutable position and size of a tab cover as four ints, compared and hashed by value.
 */
package com.valvoro.nudge.domain.surfaces;

public final class TabCoverPlacement {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public TabCoverPlacement(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(@org.jetbrains.annotations.Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TabCoverPlacement)) {
            return false;
        }
        TabCoverPlacement placement = (TabCoverPlacement) other;
        // All four values must match; null or any other type is never equal.
        return this.x == placement.x && this.y == placement.y && this.width == placement.width && this.height == placement.height;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order with multiplier 31; for example (1, 2, 3, 4) gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return ((Integer.hashCode(this.x) * 31 + Integer.hashCode(this.y)) * 31 + Integer.hashCode(this.width)) * 31 + Integer.hashCode(this.height);
    }

    @Override
    public final String toString() {
        // Prints in the form TabCoverPlacement(x=1, y=2, width=3, height=4).
        return new StringBuilder("TabCoverPlacement(x=").append(this.x).append(", y=").append(this.y).append(", width=").append(this.width).append(", height=").append(this.height).append(")").toString();
    }
}
