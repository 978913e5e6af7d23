/*
 * Gives two lists value semantics. Two instances are equal exactly when both their group lists and
 * their app lists are equal element by element, in order.
 */
package com.valvoro.nudge.ui.screens.allapps;

import java.util.ArrayList;

/**
 * The excluded groups and the excluded apps, kept as two separate lists.
 */
public final class ExceptRows {
    public final ArrayList groups;
    public final ArrayList apps;

    /**
     * Keeps the passed lists themselves, so later changes to them also change equals and hashCode
     * results.
     */
    public ExceptRows(ArrayList groups, ArrayList apps) {
        this.groups = groups;
        this.apps = apps;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExceptRows)) {
            return false;
        }
        ExceptRows other = (ExceptRows) obj;
        return this.groups.equals(other.groups) && this.apps.equals(other.apps);
    }

    @Override
    public final int hashCode() {
        // Computed as groups hash times 31 plus apps hash; for example, 1 and 2 give 33, and equal
        // instances always hash alike.
        return this.apps.hashCode() + (this.groups.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ExceptRows(groups=" + this.groups + ", apps=" + this.apps + ")";
    }
}
