/*
 * HomeScreen collects the view model's five state flows and passes their current values, plus
 * callbacks, into HomeContent. HomeContent holds no state of its own and lays out one scrolling
 * column: the global switch, one card per lock, the Nuke card, today's stat tiles, the week
 * summary, insight entries, the most blocked apps and a manage button. User actions leave through
 * callbacks, and HomeScreen wires them to view model methods or to the navigation lambdas it was
 * given. A strict mode challenge host is emitted after the content and driven by the challenge
 * flow.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import com.valvoro.nudge.ui.screens.stats.InsightEntryCard
import com.valvoro.nudge.ui.screens.stats.charts.BlockedTrendChart
import com.valvoro.nudge.ui.screens.stats.charts.WeeklyBarChart
import java.text.DateFormat
import java.util.Date

/** Home (route home): the first screen after onboarding. */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onNavigateToApps: () -> Unit,
    onNavigateToStats: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToWillpower: () -> Unit,
    onNavigateToInterventions: () -> Unit,
    onNavigateToAppDetail: (String) -> Unit,
    onNavigateToNuke: () -> Unit,
    onNavigateToAllAppsEditor: (Long) -> Unit,
) {
    // collectAsState subscribes for as long as HomeScreen stays in composition. Each new emission
    // recomposes only the code that reads that value.
    val uiState by viewModel.uiState.collectAsState()
    val globalEnabled by viewModel.globalEnabled.collectAsState()
    val nuke by viewModel.nukeSummary.collectAsState()
    val lockCards by viewModel.lockCards.collectAsState()
    val challenge by viewModel.challenge.collectAsState()
    // onGlobalChange sends switching on to enableGlobal and switching off to turnOffAll, so the
    // two directions take different view model paths.
    HomeContent(
        uiState = uiState,
        globalEnabled = globalEnabled,
        activeNuke = nuke,
        lockCards = lockCards,
        onGlobalChange = { on -> if (on) viewModel.enableGlobal() else viewModel.turnOffAll() },
        onAppsClick = onNavigateToApps,
        onStatsClick = onNavigateToStats,
        onSettingsClick = onNavigateToSettings,
        onWillpowerClick = onNavigateToWillpower,
        onInterventionsClick = onNavigateToInterventions,
        onAppClick = onNavigateToAppDetail,
        onNukeClick = onNavigateToNuke,
        onLockCardClick = onNavigateToAllAppsEditor,
    )
    // Emitted after HomeContent in the caller's layout. Its verify and cancel go straight to the
    // view model's methods by reference.
    StrictModeChallengeHost(
        state = challenge,
        onVerify = viewModel::verifyChallenge,
        onCancel = viewModel::cancelChallenge,
    )
}

/**
 * Every value comes in as a parameter and every action goes out through a callback. This means it
 * can be rendered without a HomeViewModel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeContent(
    uiState: HomeUiState,
    globalEnabled: Boolean,
    activeNuke: NukeSummary,
    lockCards: List<LockCard>,
    onGlobalChange: (Boolean) -> Unit,
    onAppsClick: () -> Unit,
    onStatsClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onWillpowerClick: () -> Unit,
    onInterventionsClick: () -> Unit,
    onAppClick: (String) -> Unit,
    onNukeClick: () -> Unit,
    onLockCardClick: (Long) -> Unit,
) {
    // The Scaffold's padding is applied to the LazyColumn so the first card starts below the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Nudge", fontWeight = FontWeight.Bold) },
                actions = {
                    IconButton(onClick = onSettingsClick) {
                        Icon(Icons.Filled.Settings, contentDescription = "Settings")
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The card's label and switch both read globalEnabled, so they always agree.
            item {
                Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            if (globalEnabled) "Blocking is on" else "Blocking is off",
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // The switch keeps no state of its own; it only reports the requested
                        // value. It flips only after the view model's flow emits a new
                        // globalEnabled.
                        Switch(checked = globalEnabled, onCheckedChange = onGlobalChange)
                    }
                }
            }
            // Each lock card is keyed by ruleId, so Compose keeps item state with its rule when
            // the list reorders. LazyColumn throws if two cards share a ruleId.
            items(lockCards, key = { it.ruleId }) { card ->
                val contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                // A tap passes the card's ruleId to onLockCardClick, which HomeScreen wires to the
                // all-apps editor.
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickable { onLockCardClick(card.ruleId) },
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
                ) {
                    // untilMs is read as epoch milliseconds and formatted in the device's short
                    // time style, giving for example "Until 17:30". A null untilMs passes a null
                    // until.
                    LockCardTileContent(
                        contentColor = contentColor,
                        card = card,
                        until = card.untilMs?.let { "Until " + DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it)) },
                    )
                }
            }
            item {
                val title = "Nuke"
                // The middle dot separates the parts, so an active nuke with 4 apps reads "On · 4
                // apps locked". An inactive nuke shows "Off" whatever appCount holds.
                val subtitle = if (activeNuke.active) "On \u00b7 ${activeNuke.appCount} apps locked" else "Off"
                // mergeDescendants folds the card's children into one accessibility node.
                // nukeCardSemantics then sets that node's description, so the card is read as a
                // single item.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .clickable(onClick = onNukeClick)
                        .semantics(mergeDescendants = true) { nukeCardSemantics(title, subtitle) },
                ) {
                    // onErrorState follows activeNuke.active, so the card's styling changes
                    // whenever a nuke is on.
                    NukeCardContent(
                        onErrorState = activeNuke.active,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                        title = title,
                        subtitle = subtitle,
                    )
                }
            }
            item {
                // Both tiles take weight(1f), so they split the row evenly.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Without usage stats permission the figure shows "--" instead of
                    // todayUsageFormatted, because there is no usage data to show.
                    StatCard(
                        icon = Icons.Outlined.Timer,
                        stat = if (uiState.hasUsageStatsPermission) uiState.todayUsageFormatted else "--",
                        subStat = "Screen time today",
                        modifier = Modifier.weight(1f),
                        action = TileAction("Stats", onStatsClick),
                    )
                    // The figure is nudgesShownToday, and the caption adds resistedToday as
                    // walk-aways. For example, 7 and 3 show "7" over "Blocked today · 3 walked
                    // away".
                    StatCard(
                        icon = Icons.Outlined.BarChart,
                        stat = uiState.nudgesShownToday.toString(),
                        subStat = "Blocked today \u00b7 ${uiState.resistedToday} walked away",
                        modifier = Modifier.weight(1f),
                        action = TileAction("Willpower", onWillpowerClick),
                    )
                }
            }
            item {
                // urgencyHigh is true only when blockedSum exceeds walkedAwaySum. For example, 12
                // against 9 turns the summary line the error colour, while a tie of 9 and 9 keeps
                // it normal.
                WeekAtAGlanceCard(
                    charts = uiState.charts,
                    weekOverWeek = "${uiState.weekUsageFormatted} this week \u00b7 ${uiState.currentStreak} day streak (best ${uiState.bestStreak})",
                    urgencyHigh = uiState.charts.blockedSum > uiState.charts.walkedAwaySum,
                    onActionClick = onStatsClick,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The caption pairs all-time walk-aways with all-time blocks, for example "30
                    // walk-aways of 80 blocks".
                    InsightEntryCard(
                        icon = Icons.Outlined.EmojiEvents,
                        title = "Willpower",
                        supporting = "${uiState.resistedAllTime} walk-aways of ${uiState.nudgesShownAllTime} blocks",
                        onClick = onWillpowerClick,
                        modifier = Modifier.weight(1f),
                    )
                    InsightEntryCard(
                        icon = Icons.Outlined.Insights,
                        title = "Interventions",
                        supporting = "When and where Nudge stepped in",
                        onClick = onInterventionsClick,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            // The heading and its rows are added only when topBlocked has entries, so an empty
            // list leaves no orphan heading.
            if (uiState.topBlocked.isNotEmpty()) {
                item {
                    Text(
                        "Most blocked this week",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Rows are keyed by packageName, which must therefore be unique within topBlocked.
                // A tap opens that package's detail screen.
                items(uiState.topBlocked, key = { it.packageName }) { app ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onAppClick(app.packageName) }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                    ) {
                        Text(app.label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                        Text(app.count.toString(), fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.primary)
                    }
                }
            }
            item {
                Button(onClick = onAppsClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                    Text("Manage apps")
                }
            }
            // A trailing spacer so the last button does not sit flush against the bottom edge.
            item { Spacer(Modifier.height(16.dp)) }
        }
    }
}

/** Reads the Nuke card as "title. subtitle." */
private fun SemanticsPropertyReceiver.nukeCardSemantics(title: String, subtitle: String) {
    contentDescription = "$title. $subtitle."
}

/** A figure with its caption and one action. */
@Composable
fun StatCard(icon: ImageVector, stat: String, subStat: String, modifier: Modifier = Modifier, action: TileAction) {
    // The icon has a null description because it is decorative. The figure and caption carry the
    // meaning.
    Card(modifier = modifier) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            Text(stat, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(subStat, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The button's label and action both come from the TileAction, so each tile has
            // exactly one action.
            TextButton(onClick = action.onClick) { Text(action.label) }
        }
    }
}

/** The week's screen time per day and its blocks and walk-aways per day. */
@Composable
fun WeekAtAGlanceCard(
    charts: HomeCharts,
    weekOverWeek: String,
    urgencyHigh: Boolean,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth comes after the caller's modifier, so HomeContent's horizontal padding applies
    // first and the card fills the width that remains.
    Card(modifier = modifier.fillMaxWidth()) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Week at a glance", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // The summary line is grey normally and turns the error colour only when urgencyHigh
            // is set.
            Text(
                weekOverWeek,
                style = MaterialTheme.typography.bodySmall,
                color = if (urgencyHigh) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // No day is passed as selected. A tap on any day ignores which day it was and opens
            // stats, like the button below.
            WeeklyBarChart(data = charts.weeklyData, selectedIndex = null, onDayTapped = { onActionClick() })
            // showLegend is on, so the trend chart's series are labelled.
            BlockedTrendChart(days = charts.trendData, showLegend = true)
            TextButton(onClick = onActionClick) { Text("See all stats") }
        }
    }
}
