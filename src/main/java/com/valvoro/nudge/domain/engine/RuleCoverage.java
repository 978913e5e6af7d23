/*
 * Holds FactsNeeded, an immutable pair of flags (essential and launchable) that compares by value,
 * so equal pairs match as keys in sets and maps.
 */
package com.valvoro.nudge.domain.engine;

/**
 * Which rules cover which packages; the functions are in RuleCoverage.kt.
 */
public final class RuleCoverage {
    public static final class FactsNeeded {
        public final boolean essential;
        public final boolean launchable;

        public FactsNeeded(boolean essential, boolean launchable) {
            this.essential = essential;
            this.launchable = launchable;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof FactsNeeded)) {
                return false;
            }
            FactsNeeded factsNeeded = (FactsNeeded) obj;
            // Both flags must match; null or any other type is already unequal, because the
            // instanceof check fails.
            return this.essential == factsNeeded.essential && this.launchable == factsNeeded.launchable;
        }

        @Override
        public final int hashCode() {
            // Agrees with equals by mixing both flags, with essential weighted by 31, so (true,
            // false) and (false, true) hash differently.
            return Boolean.hashCode(this.launchable) + (Boolean.hashCode(this.essential) * 31);
        }

        @Override
        public final String toString() {
            return "FactsNeeded(essential=" + this.essential + ", launchable=" + this.launchable + ")";
        }
    }
}
