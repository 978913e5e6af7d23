/*
 * Shows onboarding and, when it finishes, records completion and replaces onboarding with home.
 */
package com.valvoro.nudge.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import com.valvoro.nudge.data.preferences.NudgePreferences
import kotlinx.coroutines.launch
import com.valvoro.nudge.ui.screens.onboarding.OnboardingScreen

@Composable
internal fun OnboardingDestination(
    nudgePreferences: NudgePreferences,
    navController: NavHostController
) {
    val scope = rememberCoroutineScope()
    // The two launches run independently, so clearing the delay titles is not ordered against the
    // flag write or the navigation.
    OnboardingScreen(onFinished = {
        scope.launch { clearDelayTitles(nudgePreferences) }
        // Onboarding is marked done before leaving, since leaving cancels this screen's scope.
        scope.launch {
            nudgePreferences.setOnboardingComplete(true)
            navController.navigate("home") {
                // The inclusive pop removes onboarding itself, so pressing back from home cannot
                // return to it.
                popUpTo("onboarding") { inclusive = true }
            }
        }
    })
}
