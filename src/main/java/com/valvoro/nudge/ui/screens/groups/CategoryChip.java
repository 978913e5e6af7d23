/*
 * Immutable value for one category chip, holding the category, a count and whether it is checked,
 * so equal chips compare and hash alike.
 */
package com.valvoro.nudge.ui.screens.groups;

import com.valvoro.nudge.domain.packages.AppCategory;

public final class CategoryChip {
   public final AppCategory category;
   public final int count;
   public final boolean checked;

   public CategoryChip(AppCategory category, int count, boolean checked) {
      super();
      this.category = category;
      this.count = count;
      this.checked = checked;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CategoryChip)) {
         return false;
      } else {
         CategoryChip chip = (CategoryChip)other;
         // Category is matched by reference with != rather than equals(), so two chips agree only
         // if they hold the same category object.
         if (this.category != chip.category) {
            return false;
         } else if (this.count != chip.count) {
            return false;
         } else {
            return this.checked == chip.checked;
         }
      }
   }

   @Override
   public int hashCode() {
      // Requires a non-null category; for example count 3 and checked true give (h*31+3)*31+1231,
      // where h is the category's hash.
      return (this.category.hashCode() * 31 + this.count) * 31 + Boolean.hashCode(this.checked);
   }

   @Override
   public String toString() {
      return "CategoryChip(category=" + this.category + ", count=" + this.count + ", checked=" + this.checked + ")";
   }
}
