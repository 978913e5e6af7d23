/*
 * Holds one InsightSection call's title, modifier, subtitle, content and flags, so that invoking
 * it with a composer repeats that call with the same values.
 */
package com.valvoro.nudge.ui.screens.stats;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okio._SegmentedByteString;

public final class InsightSectionLambda implements Function2 {
   public final String title;
   public final Modifier modifier;
   public final String subtitle;
   /**
    * content is a composable lambda handed to InsightSection as it is.
    */
   public final ComposableLambdaImpl content;
   public final int changed;
   public final int defaults;

   public InsightSectionLambda(String title, Modifier modifier, String subtitle, ComposableLambdaImpl content, int changed, int defaults) {
      super();
      this.title = title;
      this.modifier = modifier;
      this.subtitle = subtitle;
      this.content = content;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public Object invoke(Object composer, Object unused) {
      // The second argument is ignored; changed gets bit 0 set and goes through
      // updateChangedFlags, while defaults is passed on unchanged.
      _SegmentedByteString.InsightSection(this.title, this.modifier, this.subtitle, this.content, (ComposerImpl)composer, AnchoredGroupPath.updateChangedFlags(this.changed | 1), this.defaults);
      return Unit.INSTANCE;
   }
}
