package com.valvoro.nudge.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.valvoro.nudge.data.preferences.NudgePreferences

/**
 * The app's screens. It starts at onboarding until onboarding is complete, else at home; a pending
 * deep link is followed once onboarding is complete.
 */
@Composable
fun NudgeNavGraph(
    nudgePreferences: NudgePreferences,
    initialRoute: String?,
    onDeepLinkConsumed: () -> Unit,
) {
    // Null until the stored flag is read, so the graph never starts on the wrong screen.
    val onboardingComplete by nudgePreferences.isOnboardingComplete.collectAsState(initial = null)
    val complete = onboardingComplete ?: return
    val navController = rememberNavController()
    // Chosen once: finishing onboarding navigates to home itself rather than rebuilding the graph.
    val startDestination = remember { if (complete) "home" else "onboarding" }

    LaunchedEffect(initialRoute, complete) {
        navigateToDeepLink(initialRoute, complete, navController, onDeepLinkConsumed)
    }

    // Ids that are absent come as -1, which the editors read as "new".
    val idArgument = { name: String -> navArgument(name) { type = NavType.LongType; defaultValue = -1L } }
    NavHost(navController = navController, startDestination = startDestination) {
        composable("onboarding") { OnboardingDestination(nudgePreferences, navController) }
        composable("home") { HomeDestination(navController) }
        composable("apps") { AppListDestination(navController) }
        composable("app_config/{packageName}") { UnifiedAppConfigDestination(navController) }
        composable("group_editor?groupId={groupId}", listOf(idArgument("groupId"))) {
            GroupEditorDestination(navController)
        }
        composable("all_apps_editor?ruleId={ruleId}", listOf(idArgument("ruleId"))) {
            AllAppsEditorDestination(navController)
        }
        composable("nuke") { NukeDestination(navController) }
        composable("settings") { SettingsDestination(navController) }
        composable("grayscale_guide") { GrayscaleGuideDestination(navController) }
        composable("messages_editor") { MessagesEditorDestination(navController) }
        composable("stats") { StatsDestination(navController) }
        composable("app_detail/{packageName}") { AppDetailDestination(navController) }
        composable("interventions") { InterventionsDestination(navController) }
        composable("willpower") { WillpowerDestination(navController) }
    }
}
