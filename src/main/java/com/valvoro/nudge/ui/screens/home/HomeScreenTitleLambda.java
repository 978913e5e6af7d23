/*
 * Composable body that either draws the heading text "Nudge" in semibold with the theme's
 * headlineMedium style or skips itself.
 */
package com.valvoro.nudge.ui.screens.home;

import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HomeScreenTitleLambda implements Function2 {
   public static final HomeScreenTitleLambda INSTANCE = new HomeScreenTitleLambda();

   @Override
   public Object invoke(Object composer, Object changed) {
      ComposerImpl composerImpl = (ComposerImpl)composer;
      // The body is skipped only when the low two bits of changed equal 2 and the composer is
      // skipping; for example, changed 6 gives 6&3=2 and can skip, while changed 1 gives 1 and
      // always draws.
      if (((((Number)changed).intValue() & 3) != 2 || !composerImpl.getSkipping())) {
         TextStyle headlineMedium = ((Typography)composerImpl.consume(TypographyKt.LocalTypography)).headlineMedium;
         TextKt.Text__4IGK_g("Nudge", null, 0L, 0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, headlineMedium, composerImpl, 196614, 0, 65502);
      } else {
         composerImpl.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }
}
