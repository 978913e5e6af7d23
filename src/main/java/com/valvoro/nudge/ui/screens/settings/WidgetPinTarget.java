/*
 * Pairs an int label with a receiver class as a value compared on both fields.
 */
package com.valvoro.nudge.ui.screens.settings;

public final class WidgetPinTarget {
   public final int labelRes;
   public final Class receiver;

   public WidgetPinTarget(int labelRes, Class receiver) {
      super();
      this.labelRes = labelRes;
      this.receiver = receiver;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         // receiver must be non-null, since equals and hashCode call it; two targets match only
         // with the same label and an equal Class.
         return other instanceof WidgetPinTarget
            && this.labelRes == ((WidgetPinTarget)other).labelRes
            && this.receiver.equals(((WidgetPinTarget)other).receiver);
      }
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(this.labelRes) * 31 + this.receiver.hashCode();
   }

   @Override
   public String toString() {
      return "WidgetPinTarget(labelRes=" + this.labelRes + ", receiver=" + this.receiver + ")";
   }
}
