/*
 * Holds the exception and allowance lists of an all-apps block and gives them value semantics, so
 * two blocks whose lists hold the same elements in the same order are equal.
 */
package com.valvoro.nudge.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Exceptions and allowances for the all-apps block mode.
 */
public final class AllAppsBlock {
    /** Packages excluded from the block. */
    public final List exceptPackages;

    /** Names of groups excluded from the block. */
    public final ArrayList exceptGroupNames;

    /** IDs of groups excluded from the block. */
    public final ArrayList exceptGroupIds;

    /** Packages that are allowed. */
    public final List allowedPackages;

    /**
     * The lists are stored by reference, and none may be null, since equals, hashCode and toString
     * call methods on every field.
     */
    public AllAppsBlock(List exceptPackages, ArrayList exceptGroupNames, ArrayList exceptGroupIds, List allowedPackages) {
        this.exceptPackages = exceptPackages;
        this.exceptGroupNames = exceptGroupNames;
        this.exceptGroupIds = exceptGroupIds;
        this.allowedPackages = allowedPackages;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AllAppsBlock)) return false;
        AllAppsBlock that = (AllAppsBlock) other;
        // All four lists must match, and list equality compares elements pairwise in order, so the
        // same packages in a different order make two blocks unequal.
        return this.exceptPackages.equals(that.exceptPackages)
                && this.exceptGroupNames.equals(that.exceptGroupNames)
                && this.exceptGroupIds.equals(that.exceptGroupIds)
                && this.allowedPackages.equals(that.allowedPackages);
    }

    @Override
    public final int hashCode() {
        // Folds the four list hashes with a multiplier of 31, in field order, over the same fields
        // that equals compares.
        int result = this.exceptPackages.hashCode();
        result = result * 31 + this.exceptGroupNames.hashCode();
        result = result * 31 + this.exceptGroupIds.hashCode();
        return result * 31 + this.allowedPackages.hashCode();
    }

    @Override
    public final String toString() {
        return "AllAppsBlock(exceptPackages=" + this.exceptPackages + ", exceptGroupNames=" + this.exceptGroupNames
                + ", exceptGroupIds=" + this.exceptGroupIds + ", allowedPackages=" + this.allowedPackages + ")";
    }
}
