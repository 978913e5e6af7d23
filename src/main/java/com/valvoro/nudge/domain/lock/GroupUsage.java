package com.valvoro.nudge.domain.lock;

import okio.Path$Companion;

/**
 * Whether a group blocks a package and whether it allows it.
 */
public final class GroupUsage {
    public final boolean blocks;
    public final boolean allowedBy;

    public GroupUsage(boolean blocks, boolean allowedBy) {
        this.blocks = blocks;
        this.allowedBy = allowedBy;
    }

    public static final Path$Companion Companion = new Path$Companion();

    /**
     * Two usages are equal only when both flags match.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GroupUsage)) return false;
        GroupUsage that = (GroupUsage) other;
        if (this.blocks != that.blocks) return false;
        return this.allowedBy == that.allowedBy;
    }

    /**
     * Must stay in step with equals. For example, blocks=true and allowedBy=false give 1231 * 31 +
     * 1237 = 39398.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.blocks) * 31 + Boolean.hashCode(this.allowedBy);
    }

    @Override
    public final String toString() {
        return "GroupUsage(blocks=" + this.blocks + ", allowedBy=" + this.allowedBy + ")";
    }
}
