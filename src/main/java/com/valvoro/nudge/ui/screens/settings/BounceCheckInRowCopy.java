/*
 * Settings-row value pairing a subtitle string with a tapFixesNotifications flag, compared and
 * hashed by both.
 */
package com.valvoro.nudge.ui.screens.settings;

public final class BounceCheckInRowCopy {
   public final String subtitle;
   public final boolean tapFixesNotifications;

   public BounceCheckInRowCopy(String subtitle, boolean tapFixesNotifications) {
      super();
      this.subtitle = subtitle;
      this.tapFixesNotifications = tapFixesNotifications;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         // subtitle must be non-null, since equals and hashCode call methods on it directly; the
         // text is compared by content, not identity.
         return other instanceof BounceCheckInRowCopy
            && this.subtitle.equals(((BounceCheckInRowCopy)other).subtitle)
            && this.tapFixesNotifications == ((BounceCheckInRowCopy)other).tapFixesNotifications;
      }
   }

   @Override
   public int hashCode() {
      return this.subtitle.hashCode() * 31 + Boolean.hashCode(this.tapFixesNotifications);
   }

   @Override
   public String toString() {
      return "BounceCheckInRowCopy(subtitle=" + this.subtitle + ", tapFixesNotifications=" + this.tapFixesNotifications + ")";
   }
}
