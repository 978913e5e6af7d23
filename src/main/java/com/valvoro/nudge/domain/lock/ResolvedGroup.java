/*
 * Pairs a group id with its member set and compares pairs by value, so equality and hashing depend
 * on both the id and the set contents.
 */
package com.valvoro.nudge.domain.lock;

import java.util.LinkedHashSet;

/**
 * A group id together with its member packages.
 */
public final class ResolvedGroup {
    public final long id;
    /**
     * Stored as given, so later changes the caller makes to this set also change equality and the
     * hash code.
     */
    public final LinkedHashSet members;

    public ResolvedGroup(long id, LinkedHashSet members) {
        this.id = id;
        this.members = members;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ResolvedGroup)) return false;
        ResolvedGroup that = (ResolvedGroup) other;
        return this.id == that.id && this.members.equals(that.members);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.id) * 31 + this.members.hashCode();
    }

    @Override
    public final String toString() {
        return "ResolvedGroup(id=" + this.id + ", members=" + this.members + ")";
    }
}
