/*
 * Binds each screen of the app to the shared NavHostController: every destination composable
 * builds its screen, hands it a view model from hiltViewModel() where one is needed, and turns the
 * screen's callbacks into navigation calls. Forward moves call navigate with a route string and
 * back moves call popBackStack, so each forward move from these callbacks pushes a new entry.
 * Routes carry a package name as a path segment and group or rule ids as optional query arguments.
 */
package com.valvoro.nudge.ui.navigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.valvoro.nudge.ui.screens.allapps.AllAppsEditorScreen
import com.valvoro.nudge.ui.screens.allapps.AllAppsEditorViewModel
import com.valvoro.nudge.ui.screens.apps.AppListScreen
import com.valvoro.nudge.ui.screens.apps.AppListViewModel
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigScreen
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigViewModel
import com.valvoro.nudge.ui.screens.groups.GroupEditorScreen
import com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel
import com.valvoro.nudge.ui.screens.home.HomeScreen
import com.valvoro.nudge.ui.screens.home.HomeViewModel
import com.valvoro.nudge.ui.screens.nuke.NukeScreen
import com.valvoro.nudge.ui.screens.nuke.NukeViewModel
import com.valvoro.nudge.ui.screens.settings.GrayscaleGuideScreen
import com.valvoro.nudge.ui.screens.settings.MessagesEditorScreen
import com.valvoro.nudge.ui.screens.settings.SettingsScreen
import com.valvoro.nudge.ui.screens.stats.AppDetailScreen
import com.valvoro.nudge.ui.screens.stats.AppDetailViewModel
import com.valvoro.nudge.ui.screens.stats.InterventionsScreen
import com.valvoro.nudge.ui.screens.stats.InterventionsViewModel
import com.valvoro.nudge.ui.screens.stats.StatsScreen
import com.valvoro.nudge.ui.screens.stats.StatsViewModel
import com.valvoro.nudge.ui.screens.stats.WillpowerScreen
import com.valvoro.nudge.ui.screens.stats.WillpowerViewModel

/**
 * Home only navigates forward and has no back callback; a package name p from a tap becomes the
 * route app_detail/p, and a rule id r becomes all_apps_editor?ruleId=r.
 */
@Composable
internal fun HomeDestination(navController: NavHostController) {
    // The view model comes from Hilt rather than being constructed here, and is passed straight
    // into the screen.
    val viewModel: HomeViewModel = hiltViewModel()
    HomeScreen(
        viewModel = viewModel,
        onNavigateToApps = { navController.navigate("apps") },
        onNavigateToStats = { navController.navigate("stats") },
        onNavigateToSettings = { navController.navigate("settings") },
        onNavigateToWillpower = { navController.navigate("willpower") },
        onNavigateToInterventions = { navController.navigate("interventions") },
        onNavigateToAppDetail = { pkg -> navController.navigate("app_detail/$pkg") },
        onNavigateToNuke = { navController.navigate("nuke") },
        onNavigateToAllAppsEditor = { ruleId -> navController.navigate("all_apps_editor?ruleId=$ruleId") }
    )
}

/**
 * The group editor and the all-apps editor each link to the other with plain navigate calls, with
 * no popUpTo or launchSingleTop, so going back and forth between them stacks a new entry for each
 * hop.
 */
@Composable
internal fun GroupEditorDestination(navController: NavHostController) {
    val viewModel: GroupEditorViewModel = hiltViewModel()
    GroupEditorScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() },
        onNavigateToAllAppsEditor = { ruleId -> navController.navigate("all_apps_editor?ruleId=$ruleId") }
    )
}

@Composable
internal fun AllAppsEditorDestination(navController: NavHostController) {
    val viewModel: AllAppsEditorViewModel = hiltViewModel()
    AllAppsEditorScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() },
        onNavigateToGroupEditor = { groupId -> navController.navigate("group_editor?groupId=$groupId") }
    )
}

/**
 * Stats reuses the same app_detail, willpower and interventions routes as Home, so both paths open
 * the same destinations.
 */
@Composable
internal fun StatsDestination(navController: NavHostController) {
    val viewModel: StatsViewModel = hiltViewModel()
    StatsScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() },
        onNavigateToAppDetail = { pkg -> navController.navigate("app_detail/$pkg") },
        onNavigateToWillpower = { navController.navigate("willpower") },
        onNavigateToInterventions = { navController.navigate("interventions") }
    )
}

@Composable
internal fun AppDetailDestination(navController: NavHostController) {
    val viewModel: AppDetailViewModel = hiltViewModel()
    AppDetailScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() }
    )
}

/**
 * Settings, the grayscale guide and the messages editor get no view model from this file; their
 * screens are called with navigation callbacks only.
 */
@Composable
internal fun SettingsDestination(navController: NavHostController) {
    SettingsScreen(
        onBack = { navController.popBackStack() },
        onNavigateToGrayscaleGuide = { navController.navigate("grayscale_guide") },
        onNavigateToMessages = { navController.navigate("messages_editor") }
    )
}

@Composable
internal fun GrayscaleGuideDestination(navController: NavHostController) {
    GrayscaleGuideScreen(
        onBack = { navController.popBackStack() }
    )
}

@Composable
internal fun MessagesEditorDestination(navController: NavHostController) {
    MessagesEditorScreen(
        onBack = { navController.popBackStack() }
    )
}

/**
 * Nuke, willpower and interventions follow the same pattern: a Hilt view model plus popBackStack
 * as the only navigation.
 */
@Composable
internal fun NukeDestination(navController: NavHostController) {
    val viewModel: NukeViewModel = hiltViewModel()
    NukeScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() }
    )
}

@Composable
internal fun WillpowerDestination(navController: NavHostController) {
    val viewModel: WillpowerViewModel = hiltViewModel()
    WillpowerScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() }
    )
}

@Composable
internal fun InterventionsDestination(navController: NavHostController) {
    val viewModel: InterventionsViewModel = hiltViewModel()
    InterventionsScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() }
    )
}

/**
 * The app list is the one caller here whose group and rule ids are nullable: an id picks the query
 * form, e.g. groupId 7 gives group_editor?groupId=7, while null gives the bare group_editor route
 * with no query string.
 */
@Composable
internal fun AppListDestination(navController: NavHostController) {
    val viewModel: AppListViewModel = hiltViewModel()
    AppListScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() },
        onNavigateToAppConfig = { packageName ->
            navController.navigate("app_config/$packageName")
        },
        onNavigateToGroupEditor = { groupId: Long? ->
            val route = if (groupId != null) "group_editor?groupId=$groupId" else "group_editor"
            navController.navigate(route)
        },
        onNavigateToAllAppsEditor = { ruleId: Long? ->
            val route = if (ruleId != null) "all_apps_editor?ruleId=$ruleId" else "all_apps_editor"
            navController.navigate(route)
        }
    )
}

/**
 * Unlike the app list, the per-app config screen always appends the id as a query argument.
 */
@Composable
internal fun UnifiedAppConfigDestination(navController: NavHostController) {
    val viewModel: UnifiedAppConfigViewModel = hiltViewModel()
    UnifiedAppConfigScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() },
        onNavigateToGroupEditor = { groupId ->
            navController.navigate("group_editor?groupId=$groupId")
        },
        onNavigateToAllAppsEditor = { ruleId ->
            navController.navigate("all_apps_editor?ruleId=$ruleId")
        }
    )
}
