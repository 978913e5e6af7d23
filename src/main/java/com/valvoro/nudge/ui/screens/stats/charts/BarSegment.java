/*
 * Holds one bar segment as a relative weight and a packed color value, with value equality over
 * both fields so that segments with the same weight and color compare and hash alike.
 */
package com.valvoro.nudge.ui.screens.stats.charts;

public final class BarSegment {
    public final float weight;
    public final long color;

    public BarSegment(float weight, long color) {
        this.weight = weight;
        this.color = color;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BarSegment)) {
            return false;
        }
        BarSegment barSegment = (BarSegment) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==,
        // and colors compare on the packed long.
        return Float.compare(this.weight, barSegment.weight) == 0 && this.color == barSegment.color;
    }

    @Override
    public final int hashCode() {
        int iHashCode = Float.hashCode(this.weight) * 31;
        return Long.hashCode(this.color) + iHashCode;
    }

    @Override
    public final String toString() {
        String strToString_impl = Long.toHexString(this.color);
        StringBuilder sb = new StringBuilder();
        sb.append("BarSegment(weight=");
        sb.append(this.weight);
        sb.append(", color=");
        sb.append(strToString_impl);
        return sb.append(")").toString();
    }
}
