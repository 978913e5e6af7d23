/*
 * Immutable rectangle of four int edges with value semantics, so two bounds with the same edges
 * are equal and share a hash code.
 */
package com.valvoro.nudge.domain.surfaces;

public final class ScreenBounds {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public ScreenBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(@org.jetbrains.annotations.Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScreenBounds)) {
            return false;
        }
        ScreenBounds bounds = (ScreenBounds) other;
        // All four edges must match; the instanceof check above makes null or any other type
        // unequal.
        return this.left == bounds.left && this.top == bounds.top && this.right == bounds.right && this.bottom == bounds.bottom;
    }

    @Override
    public final int hashCode() {
        // Folds the edges in order with multiplier 31; for example (0, 0, 1, 1) gives
        // ((0*31+0)*31+1)*31+1 = 32.
        return ((Integer.hashCode(this.left) * 31 + Integer.hashCode(this.top)) * 31 + Integer.hashCode(this.right)) * 31 + Integer.hashCode(this.bottom);
    }

    @Override
    public final String toString() {
        // Prints in the form ScreenBounds(left=0, top=0, right=1, bottom=1).
        return new StringBuilder("ScreenBounds(left=").append(this.left).append(", top=").append(this.top).append(", right=").append(this.right).append(", bottom=").append(this.bottom).append(")").toString();
    }
}
