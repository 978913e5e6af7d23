/*
 * Renders the onboarding pager content for a page index, wiring the permissions page to open the
 * matching system settings screens through the given context.
 */
package com.valvoro.nudge.ui.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import com.valvoro.nudge.ui.screens.onboarding.PermissionsPage
import com.valvoro.nudge.ui.screens.onboarding.ReadyPage
import com.valvoro.nudge.ui.screens.onboarding.WelcomePage

@Composable
internal fun PagerScope.OnboardingPage(
    page: Int,
    context: Context
) {
    // Only indices 0, 1 and 2 draw anything; any other index renders an empty page.
    when (page) {
        0 -> WelcomePage()
        // The overlay intent carries a package: URI built from this app's package name so the
        // settings screen targets this app, while the accessibility and usage access intents open
        // the general system lists.
        1 -> PermissionsPage(
            onAccessibilityClick = {
                context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            },
            onUsageStatsClick = {
                context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
            },
            onOverlayClick = {
                context.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.packageName)
                    )
                )
            }
        )
        2 -> ReadyPage()
    }
}
