/*
 * Two-flag value type whose equality, hash and text form come from both flags, so two readouts
 * with the same flags are interchangeable.
 */
package com.valvoro.nudge.ui.screens.settings;

/**
 * Accessibility Service state for the settings rows: whether it is working and whether it has crashed.
 */

public final class AccessibilityReadout {
   public final boolean working;
   public final boolean crashed;

   /**
    * Nothing ties the two flags together, so working and crashed may both be true at once.
    */
   public AccessibilityReadout(boolean working, boolean crashed) {
      super();
      this.working = working;
      this.crashed = crashed;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AccessibilityReadout)) {
         return false;
      } else {
         AccessibilityReadout readout = (AccessibilityReadout)other;
         if (this.working != readout.working) {
            return false;
         } else {
            return this.crashed == readout.crashed;
         }
      }
   }

   @Override
   public int hashCode() {
      // Example: working true and crashed false give 1231*31+1237 = 39398, while the reverse gives
      // 1237*31+1231 = 39578, so swapped flags hash differently.
      return Boolean.hashCode(this.working) * 31 + Boolean.hashCode(this.crashed);
   }

   @Override
   public String toString() {
      return "AccessibilityReadout(working=" + this.working + ", crashed=" + this.crashed + ")";
   }
}
