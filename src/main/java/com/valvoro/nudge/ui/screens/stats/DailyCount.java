/*
 * A count tied to a start time in milliseconds, with equality and hash over both values.
 */
package com.valvoro.nudge.ui.screens.stats;

public final class DailyCount {
   public final long startMs;
   public final int count;

   /**
    * Takes count first and then startMs, the reverse of the field order.
    */
   public DailyCount(int count, long startMs) {
      super();
      this.startMs = startMs;
      this.count = count;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DailyCount)) {
         return false;
      } else {
         DailyCount dailyCount = (DailyCount)other;
         if (this.startMs != dailyCount.startMs) {
            return false;
         } else {
            return this.count == dailyCount.count;
         }
      }
   }

   @Override
   public int hashCode() {
      // Long.hashCode folds the high and low 32 bits together with XOR, so startMs values beyond
      // the int range still spread across hashes.
      return Long.hashCode(this.startMs) * 31 + Integer.hashCode(this.count);
   }

   @Override
   public String toString() {
      return "DailyCount(startMs=" + this.startMs + ", count=" + this.count + ")";
   }
}
