/*
 * CoverageFacts is an immutable value holding four facts about an app: whether it is essential,
 * launchable or a browser, plus its AppCategory.
 */
package com.valvoro.nudge.domain.engine;

import com.valvoro.nudge.domain.packages.AppCategory;

public final class CoverageFacts {
    public final boolean browser;
    public final AppCategory category;
    public final boolean essential;
    public final boolean launchable;

    /**
     * Parameter order is essential, launchable, category, browser, which differs from the field
     * declaration order; equals, hashCode and toString all follow the parameter order.
     */
    public CoverageFacts(boolean essential, boolean launchable, AppCategory category, boolean browser) {
        this.essential = essential;
        this.launchable = launchable;
        this.category = category;
        this.browser = browser;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CoverageFacts)) {
            return false;
        }
        CoverageFacts coverageFacts = (CoverageFacts) obj;
        // The category is compared with ==, so two instances are equal only when they refer to the
        // same AppCategory object or both hold null.
        return this.essential == coverageFacts.essential && this.launchable == coverageFacts.launchable && this.category == coverageFacts.category && this.browser == coverageFacts.browser;
    }

    @Override
    public final int hashCode() {
        int m = ((Boolean.hashCode(this.essential) * 31) + Boolean.hashCode(this.launchable)) * 31;
        AppCategory appCategory = this.category;
        // A null category adds 0 to the hash, so a CoverageFacts without a category can still be
        // hashed and used as a map key.
        return Boolean.hashCode(this.browser) + ((m + (appCategory == null ? 0 : appCategory.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "CoverageFacts(essential=" + this.essential + ", launchable=" + this.launchable + ", category=" + this.category + ", browser=" + this.browser + ")";
    }
}
