/*
 * Value holding a total in milliseconds plus two app counts, one measured and one estimated from a
 * default, with equality and hashing over all three.
 */
package com.valvoro.nudge.ui.screens.stats;

public final class TimeReclaimed {
   public final long totalMs;
   public final int appsMeasured;
   public final int appsEstimatedFromDefault;

   /**
    * Constructor order is appsMeasured, appsEstimatedFromDefault, totalMs, unlike the field order,
    * and the two int counts can be swapped without any compile error.
    */
   public TimeReclaimed(int appsMeasured, int appsEstimatedFromDefault, long totalMs) {
      super();
      this.totalMs = totalMs;
      this.appsMeasured = appsMeasured;
      this.appsEstimatedFromDefault = appsEstimatedFromDefault;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TimeReclaimed)) {
         return false;
      } else {
         TimeReclaimed reclaimed = (TimeReclaimed)other;
         if (this.totalMs != reclaimed.totalMs) {
            return false;
         } else if (this.appsMeasured != reclaimed.appsMeasured) {
            return false;
         } else {
            return this.appsEstimatedFromDefault == reclaimed.appsEstimatedFromDefault;
         }
      }
   }

   @Override
   public int hashCode() {
      // Example: totalMs 60000 with counts 2 and 1 gives (60000*31+2)*31+1 = 57660063, since
      // Long.hashCode(60000) is 60000 when the high bits are zero.
      return (Long.hashCode(this.totalMs) * 31 + this.appsMeasured) * 31 + Integer.hashCode(this.appsEstimatedFromDefault);
   }

   @Override
   public String toString() {
      return "TimeReclaimed(totalMs=" + this.totalMs + ", appsMeasured=" + this.appsMeasured + ", appsEstimatedFromDefault=" + this.appsEstimatedFromDefault + ")";
   }
}
