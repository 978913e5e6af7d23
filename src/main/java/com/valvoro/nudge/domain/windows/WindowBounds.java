/*
 * Immutable rectangle given by four integer edges, compared and hashed by value.
 */
package com.valvoro.nudge.domain.windows;

public final class WindowBounds {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /**
     * Stores the edges as given; nothing checks that left is at most right or top at most bottom,
     * so empty or inverted rectangles are accepted.
     */
    public WindowBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // A null argument fails the instanceof test and yields false.
        if (!(other instanceof WindowBounds)) return false;
        WindowBounds that = (WindowBounds) other;
        if (this.left != that.left) return false;
        if (this.top != that.top) return false;
        if (this.right != that.right) return false;
        return this.bottom == that.bottom;
    }

    @Override
    public int hashCode() {
        // Folds the four edges in the same order as equals, with multiplier 31; for edges 1, 2, 3,
        // 4 the steps give 1, 33, 1026, then 31810.
        int result = Integer.hashCode(this.left);
        result = 31 * result + Integer.hashCode(this.top);
        result = 31 * result + Integer.hashCode(this.right);
        result = 31 * result + Integer.hashCode(this.bottom);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WindowBounds(");
        sb.append("left=").append(this.left).append(", ");
        sb.append("top=").append(this.top).append(", ");
        sb.append("right=").append(this.right).append(", ");
        sb.append("bottom=").append(this.bottom);
        sb.append(")");
        return sb.toString();
    }
}
