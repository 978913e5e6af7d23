/*
 * Captures the arguments of one PermissionCard call, so that invoking it with a composer repeats
 * that call with the same icon, title, description and click handler.
 */
package com.valvoro.nudge.ui.screens.onboarding;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OnboardingPermissionCardLambda implements Function2 {
   public final ImageVector icon;
   public final String title;
   public final String description;
   public final Function0 onClick;
   public final int changed;

   public OnboardingPermissionCardLambda(ImageVector icon, String title, String description, Function0 onClick, int changed) {
      super();
      this.icon = icon;
      this.title = title;
      this.description = description;
      this.onClick = onClick;
      this.changed = changed;
   }

   @Override
   public Object invoke(Object composer, Object unused) {
      // The second argument is ignored; the stored changed flags get bit 0 set and pass through
      // updateChangedFlags before being handed on.
      OnboardingScreenKt.PermissionCard(this.icon, this.title, this.description, this.onClick, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
      return Unit.INSTANCE;
   }
}
