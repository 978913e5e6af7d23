package com.valvoro.nudge.ui.screens.stats

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.screens.stats.charts.BlockedTrendChart
import com.valvoro.nudge.ui.screens.stats.charts.WeeklyBarChart
import java.util.Locale

/** A screen's top bar with its title and a back arrow. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun InsightsTopBar(title: String, onBack: () -> Unit) {
    TopAppBar(
        title = { Text(text = title) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        },
    )
}

/** Usage stats by day (route stats). */
@Composable
fun StatsScreen(
    viewModel: StatsViewModel,
    onBack: () -> Unit,
    onNavigateToAppDetail: (String) -> Unit,
    onNavigateToWillpower: () -> Unit,
    onNavigateToInterventions: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    Scaffold(topBar = { InsightsTopBar("Usage Stats", onBack) }) { padding ->
        // Items in screen order.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                DayNavigationHeader(
                    dateLabel = state.dateLabel,
                    weekRangeLabel = state.weekRangeLabel,
                    canGoForward = state.canGoForward,
                    isToday = state.isToday,
                    onPrevious = viewModel::goToPreviousDay,
                    onNext = viewModel::goToNextDay,
                    onToday = viewModel::jumpToToday,
                )
            }
            item {
                // Without usage access the card opens the system's usage access settings.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .clickable(enabled = !state.hasUsagePermission) {
                            context.startActivity(
                                Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            )
                        },
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "Screen time \u00b7 " + state.dateLabel,
                            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.labelLarge,
                        )
                        // Without usage permission the total is replaced by "--".
                        Text(
                            text = if (state.hasUsagePermission) state.totalFormatted else "--",
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineLarge,
                        )
                        if (state.hasUsagePermission) {
                            Text(
                                text = state.weekTotalFormatted + " \u00b7 " + state.weekRangeLabel,
                                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
                                style = MaterialTheme.typography.labelSmall,
                            )
                        } else {
                            Text(
                                text = "Tap to enable usage access",
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            }
            item { StreakCounter(state.streakDays, Modifier.fillMaxWidth().padding(horizontal = 16.dp)) }
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    InsightEntryCard(
                        icon = Icons.Outlined.EmojiEvents,
                        title = "Willpower",
                        supporting = "How often you walked away",
                        onClick = onNavigateToWillpower,
                        modifier = Modifier.weight(1f),
                    )
                    InsightEntryCard(
                        icon = Icons.Outlined.Insights,
                        title = "Interventions",
                        supporting = "When and where Nudge stepped in",
                        onClick = onNavigateToInterventions,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            item {
                InsightSection(
                    title = "Screen time",
                    subtitle = state.weekRangeLabel + " \u00b7 tap a bar to see that day",
                ) {
                    WeeklyBarChart(
                        data = state.weeklyData,
                        selectedIndex = state.selectedDayIndex,
                        onDayTapped = viewModel::selectDay,
                        modifier = Modifier.padding(horizontal = 4.dp),
                    )
                }
            }
            item {
                InsightSection(
                    title = "Nudge effectiveness",
                    subtitle = state.weekRangeLabel + " \u00b7 tap a bar to see that day",
                ) {
                    BlockedTrendChart(
                        days = state.trendData,
                        modifier = Modifier.padding(horizontal = 4.dp),
                        selectedDayIndex = state.selectedDayIndex,
                        onDaySelected = viewModel::selectDay,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    SelectedDayNudgeRow(
                        blocked = state.selectedDayBlocked,
                        walkedAway = state.selectedDayWalkedAway,
                        selectedDayLabel = state.dateLabel,
                    )
                }
            }
            item {
                InsightSection(title = "Hourly pattern", subtitle = state.dateLabel) {
                    HourlyHeatmap(state.hourlyMs, Modifier.padding(horizontal = 4.dp))
                }
            }
            // An empty list shows one placeholder item instead of the header and the rows.
            if (state.appStats.isNotEmpty()) {
                item {
                    Text(
                        text = "App usage \u00b7 " + state.dateLabel,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                items(state.appStats, key = { it.packageName }) { stat ->
                    UsageBar(
                        stat,
                        Modifier
                            .clickable { onNavigateToAppDetail(stat.packageName) }
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                    )
                }
            } else {
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(80.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "No app usage recorded \u00b7 " + state.dateLabel,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            }
            item { Spacer(modifier = Modifier.height(16.dp)) }
        }
    }
}

/** One app by day (route app_detail/{packageName}). */
@Composable
fun AppDetailScreen(viewModel: AppDetailViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    Scaffold(topBar = { InsightsTopBar(state.appName.ifEmpty { state.packageName }, onBack) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                DayNavigationHeader(
                    dateLabel = state.dateLabel,
                    weekRangeLabel = state.weekRangeLabel,
                    canGoForward = state.canGoForward,
                    isToday = state.isToday,
                    onPrevious = viewModel::goToPreviousDay,
                    onNext = viewModel::goToNextDay,
                    onToday = viewModel::jumpToToday,
                )
            }
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "Screen time \u00b7 " + state.dateLabel,
                            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.labelLarge,
                        )
                        Text(
                            text = state.todayFormatted,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineLarge,
                        )
                        Text(
                            text = state.weekTotalFormatted + " \u00b7 " + state.weekRangeLabel,
                            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
            item {
                InsightSection(title = "Hourly pattern", subtitle = state.dateLabel) {
                    HourlyHeatmap(state.hourlyMs, Modifier.padding(horizontal = 4.dp))
                }
            }
            item {
                InsightSection(title = "Nudge activity") {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                            StatItem("Blocked \u00b7 " + state.dateLabel, state.blockedCountToday.toString())
                            StatItem("Walked away \u00b7 " + state.dateLabel, state.walkedAwayCountToday.toString())
                        }
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                            StatItem("Blocked \u00b7 all time", state.blockedCountTotal.toString())
                            StatItem("Walked away \u00b7 all time", state.walkedAwayCountTotal.toString())
                        }
                    }
                }
            }
            item {
                InsightSection(title = "Block mode breakdown", subtitle = "All time") {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        for ((mode, count) in state.blockModeBreakdown) {
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                // Unknown modes are lowercased with a capital first letter.
                                val label = when (mode) {
                                    "MIRROR" -> "Mirror"
                                    "HOLD" -> "Hold"
                                    "DELAY" -> "Delay"
                                    "BREATHING" -> "Breathing"
                                    "HARD_BLOCK" -> "Hard Block"
                                    else -> mode.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) }
                                }
                                Text(text = label, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
                                Text(
                                    text = count.toString(),
                                    color = MaterialTheme.colorScheme.primary,
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                }
            }
            item { Spacer(modifier = Modifier.height(16.dp)) }
        }
    }
}
