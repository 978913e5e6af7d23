/*
 * Per-hour record of attempts, walkAways and a float rate, compared and hashed over all four
 * fields.
 */
package com.valvoro.nudge.ui.screens.stats;

public final class HourResistance {
   public final int hour;
   public final int attempts;
   public final int walkAways;
   public final float rate;

   /**
    * No check links the fields: rate is stored as given and is not recomputed from attempts and
    * walkAways.
    */
   public HourResistance(int hour, int attempts, int walkAways, float rate) {
      super();
      this.hour = hour;
      this.attempts = attempts;
      this.walkAways = walkAways;
      this.rate = rate;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof HourResistance)) {
         return false;
      } else {
         HourResistance resistance = (HourResistance)other;
         if (this.hour != resistance.hour) {
            return false;
         } else if (this.attempts != resistance.attempts) {
            return false;
         } else if (this.walkAways != resistance.walkAways) {
            return false;
         } else {
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
            // matches Float.hashCode below, so equal records hash alike.
            return Float.compare(this.rate, resistance.rate) == 0;
         }
      }
   }

   @Override
   public int hashCode() {
      return ((Integer.hashCode(this.hour) * 31 + this.attempts) * 31 + this.walkAways) * 31 + Float.hashCode(this.rate);
   }

   @Override
   public String toString() {
      return "HourResistance(hour=" + this.hour + ", attempts=" + this.attempts + ", walkAways=" + this.walkAways + ", rate=" + this.rate + ")";
   }
}
