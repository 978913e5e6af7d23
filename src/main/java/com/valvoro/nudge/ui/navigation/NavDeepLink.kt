package com.valvoro.nudge.ui.navigation

import androidx.navigation.NavHostController
import androidx.navigation.navOptions

/**
 * Navigates to the deep link route when both conditions are met:
 * - a deep link is pending (non-null route)
 * - onboarding is complete
 *
 * @param deepLinkRoute  The route to navigate to, or null if no deep link is pending.
 * @param onboardingComplete  True once onboarding has been completed.
 */
internal suspend fun navigateToDeepLink(
    deepLinkRoute: String?,
    onboardingComplete: Boolean,
    navController: NavHostController,
    onDeepLinkConsumed: () -> Unit
) {
    if (deepLinkRoute != null && onboardingComplete) {
        navController.navigate(deepLinkRoute, navOptions {
            launchSingleTop = true
            // clear the back stack so the user lands on the deep-link target
            popUpTo(0)
        })
        // Consumed only after navigating, so a link that arrives before onboarding finishes stays
        // pending and is tried on a later call.
        onDeepLinkConsumed()
    }
}
