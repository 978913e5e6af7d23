package com.valvoro.nudge.ui.screens.stats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.screens.stats.charts.RateBar
import com.valvoro.nudge.ui.screens.stats.charts.RateBarChart
import com.valvoro.nudge.ui.screens.stats.charts.WeekHourHeatmap
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

private val WEEKDAYS = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")

/** An hour of the day as "9am", "12pm", "11pm". */
internal fun hourLabel(hour: Int): String = when {
    hour == 0 -> "12am"
    hour < 12 -> "${hour}am"
    hour == 12 -> "12pm"
    else -> "${hour - 12}pm"
}

/** Interventions insights (route interventions): totals, when they happen, and the top apps. */
@Composable
fun InterventionsScreen(viewModel: InterventionsViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    Scaffold(topBar = { InsightsTopBar("Interventions", onBack) }) { padding ->
        if (state.isLoading) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@Scaffold
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { HeroTotalsCard(state, Modifier.padding(horizontal = 16.dp)) }
            item { RangeSelector(state.range, viewModel::setRange) }
            item {
                InsightSection(title = "Temptation Fingerprint", subtitle = "Darker means more blocks at that hour.") {
                    WeekHourHeatmap(state.insights.heatmap, Modifier.padding(horizontal = 4.dp))
                }
            }
            item {
                InsightSection(title = "Top apps", subtitle = state.range.label) {
                    if (state.apps.isEmpty()) {
                        Text("No blocks yet", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    for (app in state.apps) {
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            AppIcon(app.icon)
                            Spacer(Modifier.width(12.dp))
                            Text(app.label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                            Text(app.total.toString(), fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
            }
            item { Spacer(modifier = Modifier.height(16.dp)) }
        }
    }
}

/** Blocks today, in 7 and 30 days and of all time, with the busiest hour and weekday. */
@Composable
fun HeroTotalsCard(state: InterventionsUiState, modifier: Modifier = Modifier) {
    val insights = state.insights
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                StatItem("Today", insights.todayCount.toString())
                StatItem("7 days", insights.last7DaysCount.toString())
                StatItem("30 days", insights.last30DaysCount.toString())
                StatItem("All time", state.allTimeTotal.toString())
            }
            val peaks = listOfNotNull(
                insights.peakHour?.let { "Busiest hour: ${hourLabel(it)}" },
                insights.peakDayOfWeek?.let { "Busiest day: ${WEEKDAYS[it]}" },
            )
            if (peaks.isNotEmpty()) {
                Text(peaks.joinToString(" \u00b7 "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onPrimaryContainer)
            }
        }
    }
}

/** Willpower insights (route willpower): walk-aways against giving in, and time reclaimed. */
@Composable
fun WillpowerScreen(viewModel: WillpowerViewModel, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    Scaffold(topBar = { InsightsTopBar("Willpower", onBack) }) { padding ->
        if (state.isLoading) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@Scaffold
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { RangeSelector(state.range, viewModel::setRange) }
            item { WillpowerHero(state.insights, Modifier.padding(horizontal = 16.dp)) }
            item { TimeReclaimedSection(state) }
            item { ResistanceLeaderboardSection(state.apps) }
            item { Spacer(modifier = Modifier.height(16.dp)) }
        }
    }
}

/** The walk-away rate, the counts behind it, the strongest and weakest hours and the weeks. */
@Composable
fun WillpowerHero(insights: WillpowerInsights, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "${(insights.walkAwayRate * 100).toInt()}%",
                style = MaterialTheme.typography.displaySmall,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
            Text("of blocks you walked away from", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onPrimaryContainer)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                StatItem("Blocks", insights.attempts.toString())
                StatItem("Walked away", insights.walkAways.toString())
                StatItem("Gave in", insights.gaveIn.toString())
            }
            val hours = listOfNotNull(
                insights.strongestHour?.let { "Strongest at ${hourLabel(it)}" },
                insights.weakestHour?.let { "weakest at ${hourLabel(it)}" },
            )
            if (hours.isNotEmpty()) {
                Text(hours.joinToString(", "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onPrimaryContainer)
            }
            if (insights.weeks.any { it.attempts > 0 }) {
                val format = DateTimeFormatter.ofPattern("MMM d", Locale.getDefault())
                RateBarChart(
                    // Weeks with few blocks are drawn fainter.
                    bars = insights.weeks.map { week ->
                        RateBar(
                            label = Instant.ofEpochMilli(week.weekStartMs).atZone(ZoneId.systemDefault()).format(format),
                            fraction = week.rate,
                            confidence = (week.attempts / 10f).coerceIn(0.2f, 1f),
                            readout = "${(week.rate * 100).toInt()}%",
                        )
                    },
                    modifier = Modifier.fillMaxWidth().height(120.dp),
                    spacing = 8.dp,
                    contentDescription = "Walk-away rate by week",
                )
            }
        }
    }
}

/** Estimated time reclaimed by walking away. */
@Composable
fun TimeReclaimedSection(state: WillpowerUiState, modifier: Modifier = Modifier) {
    InsightSection(title = "Time reclaimed", modifier = modifier) {
        Text(state.timeReclaimedLabel, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        val reclaimed = state.timeReclaimed
        // Says how much of the estimate rests on the 5-minute default.
        val note = if (reclaimed.appsEstimatedFromDefault > 0) {
            "Your average session per app times your walk-aways; ${reclaimed.appsEstimatedFromDefault} app(s) without a measured session count 5 minutes each."
        } else {
            "Your average session per app times your walk-aways."
        }
        Text(note, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** The apps walked away from most. */
@Composable
fun ResistanceLeaderboardSection(apps: List<WillpowerAppRow>, modifier: Modifier = Modifier) {
    InsightSection(title = "Resistance leaderboard", modifier = modifier) {
        if (apps.isEmpty()) {
            Text("No blocks yet", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        for (row in apps) AppResistanceRow(row)
    }
}

/** One app's walk-aways, give-ins and walk-away rate. */
@Composable
fun AppResistanceRow(row: WillpowerAppRow, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        AppIcon(row.icon)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(row.label, style = MaterialTheme.typography.bodyMedium)
            Text(
                "${row.walkAways} walked away \u00b7 ${row.gaveIn} gave in",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Text(row.rateLabel, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.primary)
    }
}
