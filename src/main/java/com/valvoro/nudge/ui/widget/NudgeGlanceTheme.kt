/*
 * Gives the home-screen widgets the same palette as the app's Material screens. Each Glance role
 * takes the same-named role from LightColors and DarkColors, so the light color is used in day
 * mode and the dark one at night. Roles that Theme.kt leaves unset come from the Material3
 * lightColorScheme and darkColorScheme defaults. NudgeGlanceTheme installs this one shared object,
 * and widget content then reads it through GlanceTheme.colors. A color changed in Theme.kt
 * therefore shows up in the widgets the next time they render.
 */
package com.valvoro.nudge.ui.widget

import androidx.compose.runtime.Composable
import androidx.glance.GlanceTheme
import androidx.glance.color.ColorProvider
import androidx.glance.color.ColorProviders
import androidx.glance.color.colorProviders
import com.valvoro.nudge.ui.theme.DarkColors
import com.valvoro.nudge.ui.theme.LightColors

/**
 * The app's light and dark schemes paired role by role, light first, so a widget follows the
 * night mode. Built once; every NudgeGlanceTheme shares it. The widget background is the
 * secondaryContainer of both schemes.
 */
val NudgeGlanceColors: ColorProviders = colorProviders(
    primary = ColorProvider(LightColors.primary, DarkColors.primary),
    onPrimary = ColorProvider(LightColors.onPrimary, DarkColors.onPrimary),
    primaryContainer = ColorProvider(LightColors.primaryContainer, DarkColors.primaryContainer),
    onPrimaryContainer = ColorProvider(LightColors.onPrimaryContainer, DarkColors.onPrimaryContainer),
    secondary = ColorProvider(LightColors.secondary, DarkColors.secondary),
    onSecondary = ColorProvider(LightColors.onSecondary, DarkColors.onSecondary),
    secondaryContainer = ColorProvider(LightColors.secondaryContainer, DarkColors.secondaryContainer),
    onSecondaryContainer = ColorProvider(LightColors.onSecondaryContainer, DarkColors.onSecondaryContainer),
    tertiary = ColorProvider(LightColors.tertiary, DarkColors.tertiary),
    onTertiary = ColorProvider(LightColors.onTertiary, DarkColors.onTertiary),
    tertiaryContainer = ColorProvider(LightColors.tertiaryContainer, DarkColors.tertiaryContainer),
    onTertiaryContainer = ColorProvider(LightColors.onTertiaryContainer, DarkColors.onTertiaryContainer),
    error = ColorProvider(LightColors.error, DarkColors.error),
    errorContainer = ColorProvider(LightColors.errorContainer, DarkColors.errorContainer),
    onError = ColorProvider(LightColors.onError, DarkColors.onError),
    onErrorContainer = ColorProvider(LightColors.onErrorContainer, DarkColors.onErrorContainer),
    background = ColorProvider(LightColors.background, DarkColors.background),
    onBackground = ColorProvider(LightColors.onBackground, DarkColors.onBackground),
    surface = ColorProvider(LightColors.surface, DarkColors.surface),
    onSurface = ColorProvider(LightColors.onSurface, DarkColors.onSurface),
    surfaceVariant = ColorProvider(LightColors.surfaceVariant, DarkColors.surfaceVariant),
    onSurfaceVariant = ColorProvider(LightColors.onSurfaceVariant, DarkColors.onSurfaceVariant),
    outline = ColorProvider(LightColors.outline, DarkColors.outline),
    inverseOnSurface = ColorProvider(LightColors.inverseOnSurface, DarkColors.inverseOnSurface),
    inverseSurface = ColorProvider(LightColors.inverseSurface, DarkColors.inverseSurface),
    inversePrimary = ColorProvider(LightColors.inversePrimary, DarkColors.inversePrimary),
    widgetBackground = ColorProvider(LightColors.secondaryContainer, DarkColors.secondaryContainer),
)

/** GlanceTheme with [NudgeGlanceColors]. */
@Composable
fun NudgeGlanceTheme(content: @Composable () -> Unit) {
    // Content inside resolves roles from this object at render time. For example,
    // GlanceTheme.colors.widgetBackground is LightColors.secondaryContainer in day mode and
    // DarkColors.secondaryContainer at night.
    GlanceTheme(colors = NudgeGlanceColors, content = content)
}
