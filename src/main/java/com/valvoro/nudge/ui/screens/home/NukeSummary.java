/*
 * Immutable home-screen value holding an app count plus active and hasKey flags, with equality and
 * hashing over all three fields.
 */
package com.valvoro.nudge.ui.screens.home;

public final class NukeSummary {
   public final boolean active;
   public final boolean hasKey;
   public final int appCount;

   /**
    * Arguments come in the order count, active, hasKey, which differs from the field order, so
    * callers must pass the int first.
    */
   public NukeSummary(int appCount, boolean active, boolean hasKey) {
      super();
      this.active = active;
      this.hasKey = hasKey;
      this.appCount = appCount;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NukeSummary)) {
         return false;
      } else {
         NukeSummary summary = (NukeSummary)other;
         if (this.active != summary.active) {
            return false;
         } else if (this.hasKey != summary.hasKey) {
            return false;
         } else {
            return this.appCount == summary.appCount;
         }
      }
   }

   @Override
   public int hashCode() {
      // Example: active true, hasKey false and appCount 2 give (1231*31+1237)*31+2 = 1221340.
      return (Boolean.hashCode(this.active) * 31 + Boolean.hashCode(this.hasKey)) * 31 + Integer.hashCode(this.appCount);
   }

   @Override
   public String toString() {
      return "NukeSummary(active=" + this.active + ", hasKey=" + this.hasKey + ", appCount=" + this.appCount + ")";
   }
}
