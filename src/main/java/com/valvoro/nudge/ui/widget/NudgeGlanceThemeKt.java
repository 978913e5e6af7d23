/*
 * Builds a Glance color set for widgets from the app's light and dark Material color schemes and
 * applies it through a composable theme wrapper. Each color role becomes a DayNightColorProvider
 * that pairs the light value with the dark one, so the widget shows the variant that matches the
 * current night mode. The color set is built once, when the class loads, and every call of
 * NudgeGlanceTheme shares it. Besides the copied roles, one extra provider holds a widget
 * background color derived from the secondaryContainer of both schemes.
 */
package com.valvoro.nudge.ui.widget;

import androidx.compose.material3.ColorScheme;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.unit.DpKt;
import androidx.core.os.BundleCompat;
import androidx.glance.color.CustomColorProviders;
import androidx.glance.color.DayNightColorProvider;
import androidx.glance.layout.SpacerKt$$ExternalSyntheticLambda1;

import com.valvoro.nudge.ui.theme.ThemeKt;

public abstract class NudgeGlanceThemeKt {
    /**
     * Built once in the static block and never reassigned, so all widgets using NudgeGlanceTheme
     * read the same provider set.
     */
    public static final CustomColorProviders NudgeGlanceColors;

    static {
        // The light scheme always goes first and the dark one second in every
        // DayNightColorProvider below; swapping them would show dark colors in day mode.
        ColorScheme colorScheme = ThemeKt.LightColors;
        ColorScheme colorScheme2 = ThemeKt.DarkColors;
        DayNightColorProvider dayNightColorProvider = new DayNightColorProvider(colorScheme.primary, colorScheme2.primary);
        DayNightColorProvider dayNightColorProvider2 = new DayNightColorProvider(colorScheme.onPrimary, colorScheme2.onPrimary);
        DayNightColorProvider dayNightColorProvider3 = new DayNightColorProvider(colorScheme.primaryContainer, colorScheme2.primaryContainer);
        DayNightColorProvider dayNightColorProvider4 = new DayNightColorProvider(colorScheme.onPrimaryContainer, colorScheme2.onPrimaryContainer);
        DayNightColorProvider dayNightColorProvider5 = new DayNightColorProvider(colorScheme.secondary, colorScheme2.secondary);
        DayNightColorProvider dayNightColorProvider6 = new DayNightColorProvider(colorScheme.onSecondary, colorScheme2.onSecondary);
        DayNightColorProvider dayNightColorProvider7 = new DayNightColorProvider(colorScheme.secondaryContainer, colorScheme2.secondaryContainer);
        DayNightColorProvider dayNightColorProvider8 = new DayNightColorProvider(colorScheme.onSecondaryContainer, colorScheme2.onSecondaryContainer);
        DayNightColorProvider dayNightColorProvider9 = new DayNightColorProvider(colorScheme.tertiary, colorScheme2.tertiary);
        DayNightColorProvider dayNightColorProvider10 = new DayNightColorProvider(colorScheme.onTertiary, colorScheme2.onTertiary);
        DayNightColorProvider dayNightColorProvider11 = new DayNightColorProvider(colorScheme.tertiaryContainer, colorScheme2.tertiaryContainer);
        DayNightColorProvider dayNightColorProvider12 = new DayNightColorProvider(colorScheme.onTertiaryContainer, colorScheme2.onTertiaryContainer);
        DayNightColorProvider dayNightColorProvider13 = new DayNightColorProvider(colorScheme.error, colorScheme2.error);
        DayNightColorProvider dayNightColorProvider14 = new DayNightColorProvider(colorScheme.errorContainer, colorScheme2.errorContainer);
        DayNightColorProvider dayNightColorProvider15 = new DayNightColorProvider(colorScheme.onError, colorScheme2.onError);
        DayNightColorProvider dayNightColorProvider16 = new DayNightColorProvider(colorScheme.onErrorContainer, colorScheme2.onErrorContainer);
        DayNightColorProvider dayNightColorProvider17 = new DayNightColorProvider(colorScheme.background, colorScheme2.background);
        DayNightColorProvider dayNightColorProvider18 = new DayNightColorProvider(colorScheme.onBackground, colorScheme2.onBackground);
        DayNightColorProvider dayNightColorProvider19 = new DayNightColorProvider(colorScheme.surface, colorScheme2.surface);
        DayNightColorProvider dayNightColorProvider20 = new DayNightColorProvider(colorScheme.onSurface, colorScheme2.onSurface);
        DayNightColorProvider dayNightColorProvider21 = new DayNightColorProvider(colorScheme.surfaceVariant, colorScheme2.surfaceVariant);
        DayNightColorProvider dayNightColorProvider22 = new DayNightColorProvider(colorScheme.onSurfaceVariant, colorScheme2.onSurfaceVariant);
        DayNightColorProvider dayNightColorProvider23 = new DayNightColorProvider(colorScheme.outline, colorScheme2.outline);
        DayNightColorProvider dayNightColorProvider24 = new DayNightColorProvider(colorScheme.inverseOnSurface, colorScheme2.inverseOnSurface);
        DayNightColorProvider dayNightColorProvider25 = new DayNightColorProvider(colorScheme.inverseSurface, colorScheme2.inverseSurface);
        DayNightColorProvider dayNightColorProvider26 = new DayNightColorProvider(colorScheme.inversePrimary, colorScheme2.inversePrimary);
        // Both tones come from secondaryContainer passed through
        // BundleCompat.adjustColorToneForWidgetBackground_8_81llA, once for the light scheme and
        // once for the dark, and they are paired into the final provider.
        long jAdjustColorToneForWidgetBackground_8_81llA = BundleCompat.adjustColorToneForWidgetBackground_8_81llA(colorScheme.secondaryContainer);
        long jAdjustColorToneForWidgetBackground_8_81llA2 = BundleCompat.adjustColorToneForWidgetBackground_8_81llA(colorScheme2.secondaryContainer);
        // CustomColorProviders takes its providers by position, so this order must match its
        // parameter order exactly; the adjusted secondaryContainer pair goes last, after the 26
        // roles copied unchanged.
        NudgeGlanceColors = new CustomColorProviders(dayNightColorProvider, dayNightColorProvider2, dayNightColorProvider3, dayNightColorProvider4, dayNightColorProvider5, dayNightColorProvider6, dayNightColorProvider7, dayNightColorProvider8, dayNightColorProvider9, dayNightColorProvider10, dayNightColorProvider11, dayNightColorProvider12, dayNightColorProvider13, dayNightColorProvider14, dayNightColorProvider15, dayNightColorProvider16, dayNightColorProvider17, dayNightColorProvider18, dayNightColorProvider19, dayNightColorProvider20, dayNightColorProvider21, dayNightColorProvider22, dayNightColorProvider23, dayNightColorProvider24, dayNightColorProvider25, dayNightColorProvider26, new DayNightColorProvider(jAdjustColorToneForWidgetBackground_8_81llA, jAdjustColorToneForWidgetBackground_8_81llA2));
    }

    /**
     * Wraps content in GlanceTheme with NudgeGlanceColors; i carries the caller's change flags,
     * which decide whether the whole body can be skipped.
     */
    public static final void NudgeGlanceTheme(ComposableLambdaImpl composableLambdaImpl, ComposerImpl composerImpl, int i) {
        // The group opened here must be closed by endRestartGroup below on both the skip path and
        // the theme path, and the if/else keeps it balanced.
        composerImpl.startRestartGroup(623790923);
        // When the low two bits of i equal 2 and the composer is skipping, content is not
        // recomposed; any other flag value runs GlanceTheme again.
        if ((i & 3) == 2 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            DpKt.GlanceTheme(NudgeGlanceColors, composableLambdaImpl, composerImpl, 48);
        }
        // A non-null scope means this group can restart, so its block gets a lambda holding i and
        // the content, which the runtime calls when the scope recomposes.
        RecomposeScopeImpl recomposeScopeImplEndRestartGroup = composerImpl.endRestartGroup();
        if (recomposeScopeImplEndRestartGroup != null) {
            recomposeScopeImplEndRestartGroup.block = new SpacerKt$$ExternalSyntheticLambda1(i, 3, composableLambdaImpl);
        }
    }
}
