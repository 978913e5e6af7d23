/*
 * Renders one section or item body of the stats, app detail, interventions or willpower screens,
 * picked by classId from a branch table in Content. Each branch reads the shared State and casts
 * its value to one UI state type, so an instance must be built with the state of the screen whose
 * classId it uses. invoke is the entry point when an instance is passed as a three-argument
 * content function, and it either skips or runs Content. Section branches reuse item branches by
 * building a sibling instance on the same state and calling its Content inline, so both read the
 * same snapshot.
 */
package com.valvoro.nudge.ui.screens.stats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.screens.stats.charts.WeekHourHeatmap
import java.util.Locale
import kotlin.jvm.functions.Function3

/**
 * Item and section bodies of the stats, app detail, interventions and willpower screens.
 * [classId] selects which body an instance renders.
 */
class StatsScreenLambda(
    private val state: State<*>,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Built once per instance and only ever reached through invoke, which calls it with the
     * caller's composer rather than through normal composable invocation.
     */
    private val body: @Composable () -> Unit = { Content() }

    /**
     * scope is ignored. composer must be a Composer and changed a Number, or the casts below throw
     * ClassCastException.
     */
    override fun invoke(
        scope: Any?,
        composer: Any?,
        changed: Any?,
    ) {
        composer as Composer
        // Masks changed with 0x11 and skips only when the result is exactly 16 and the composer
        // reports it may skip. For example, changed 16 gives 16 and can skip, while changed 17
        // gives 17 and always renders.
        if (((changed as Number).toInt() and 0x11) == 16 && composer.skipping) {
            // Reuses the group already in the slot table, so Content runs no state reads this
            // pass.
            composer.skipToGroupEnd()
        } else {
            // Runs the composable body with the composer handed in by the caller.
            @Suppress("UNCHECKED_CAST")
            (body as (Composer, Int) -> Unit).invoke(composer, 0)
        }
    }

    /**
     * Called both from the body lambda and directly by other instances' branches. The state's
     * runtime type must match the chosen branch.
     */
    @Composable
    private fun Content() {
        // Ids 0 and 12 to 16 read StatsUiState, 1 to 8 read AppDetailUiState, 9 to 11 read
        // InterventionsUiState, and 17, 18 and every other value read WillpowerUiState. Any id
        // above 18 or below 0 renders the resistance leaderboard.
        when (classId) {
            0 ->
                StreakCounter(
                    (state.value as StatsUiState).streakDays,
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                )
            // Hero text for the app detail screen. Branch 2 draws it inside a card.
            1 ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "Screen time \u00b7 " + (state.value as AppDetailUiState).dateLabel,
                        color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.labelLarge,
                    )
                    Text(
                        text = (state.value as AppDetailUiState).todayFormatted,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineLarge,
                    )
                    // Joins the week total and its range with a middle dot, e.g. "3h 10m ·
                    // Mon–Sun" if the state holds those strings.
                    Text(
                        text = (state.value as AppDetailUiState).weekTotalFormatted + " \u00b7 " +
                            (state.value as AppDetailUiState).weekRangeLabel,
                        color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            // Card wrapper around branch 1, tinted primaryContainer so the onPrimaryContainer text
            // colours used in branch 1 contrast with it.
            2 ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                    ),
                ) {
                    // A fresh instance on the same state renders branch 1 inline in this card's
                    // scope. No separate invoke or skip check runs for it.
                    StatsScreenLambda(state, 1).Content()
                }
            3 ->
                HourlyHeatmap(
                    (state.value as AppDetailUiState).hourlyMs,
                    Modifier.padding(horizontal = 4.dp),
                )
            // Section wrapper around branch 3's hourly heatmap, labelled with the selected day.
            4 ->
                InsightSection(
                    title = "Hourly pattern",
                    descriptor = (state.value as AppDetailUiState).dateLabel,
                ) {
                    StatsScreenLambda(state, 3).Content()
                }
            // Two rows of counts: the selected day's blocked and walked-away counts first, then
            // the all-time totals.
            5 ->
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                    ) {
                        StatItem(
                            "Blocked \u00b7 " + (state.value as AppDetailUiState).dateLabel,
                            (state.value as AppDetailUiState).blockedCountToday.toString(),
                        )
                        StatItem(
                            "Walked away \u00b7 " + (state.value as AppDetailUiState).dateLabel,
                            (state.value as AppDetailUiState).walkedAwayCountToday.toString(),
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                    ) {
                        StatItem(
                            "Blocked \u00b7 all time",
                            (state.value as AppDetailUiState).blockedCountTotal.toString(),
                        )
                        StatItem(
                            "Walked away \u00b7 all time",
                            (state.value as AppDetailUiState).walkedAwayCountTotal.toString(),
                        )
                    }
                }
            // Section wrapper around branch 5. It passes no descriptor.
            6 ->
                InsightSection(
                    title = "Nudge activity",
                ) {
                    StatsScreenLambda(state, 5).Content()
                }
            7 ->
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // One row per map entry in the map's own iteration order. An empty map leaves
                    // the column with no children.
                    for (entry in (state.value as AppDetailUiState).blockModeBreakdown.entries) {
                        // Keys and values are cast here, so a non-String key or a non-Number value
                        // throws while composing.
                        val mode = entry.key as String
                        val count = (entry.value as Number).toInt()
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                        ) {
                            // The five known mode names get fixed labels. Any other name is
                            // lowercased and then its first letter is capitalised, so "FOCUS_MODE"
                            // becomes "Focus_mode" and "" stays "".
                            val label = when (mode) {
                                "MIRROR" -> "Mirror"
                                "HOLD" -> "Hold"
                                "DELAY" -> "Delay"
                                "BREATHING" -> "Breathing"
                                "HARD_BLOCK" -> "Hard Block"
                                else -> mode.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) }
                            }
                            Text(
                                text = label,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            Text(
                                text = count.toString(),
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
            // Section wrapper around branch 7, labelled as all-time data.
            8 ->
                InsightSection(
                    title = "Block mode breakdown",
                    descriptor = "All time",
                ) {
                    StatsScreenLambda(state, 7).Content()
                }
            // Passes the whole interventions state to the totals card.
            9 ->
                HeroTotalsCard(state.value as InterventionsUiState)
            10 ->
                WeekHourHeatmap(
                    (state.value as InterventionsUiState).insights.heatmap,
                    Modifier.padding(horizontal = 4.dp),
                )
            // Section wrapper around branch 10's week-by-hour heatmap.
            11 ->
                InsightSection(
                    title = "Temptation Fingerprint",
                    descriptor = "Darker means more blocks at that hour.",
                ) {
                    StatsScreenLambda(state, 10).Content()
                }
            // Fixed 80dp placeholder for a day with no usage, centred and naming the selected day.
            12 ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(80.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "No app usage recorded \u00b7 " + (state.value as StatsUiState).dateLabel,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            // Stats-screen hero. It matches branch 1's layout but depends on whether usage access
            // is granted.
            13 ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "Screen time \u00b7 " + (state.value as StatsUiState).dateLabel,
                        color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // Without usage permission, the total shows "--" in place of totalFormatted.
                    Text(
                        text = if ((state.value as StatsUiState).hasUsagePermission) (state.value as StatsUiState).totalFormatted else "--",
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineLarge,
                    )
                    // The same flag chooses between the week summary line and a prompt to enable
                    // access. The prompt is plain text with no click handler in this branch.
                    if ((state.value as StatsUiState).hasUsagePermission) {
                        Text(
                            text = (state.value as StatsUiState).weekTotalFormatted + " \u00b7 " +
                                (state.value as StatsUiState).weekRangeLabel,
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
            // Stats-screen counterpart of branch 3, reading hourlyMs from StatsUiState.
            14 ->
                HourlyHeatmap(
                    (state.value as StatsUiState).hourlyMs,
                    Modifier.padding(horizontal = 4.dp),
                )
            // Section wrapper around branch 14, labelled with the selected day.
            15 ->
                InsightSection(
                    title = "Hourly pattern",
                    descriptor = (state.value as StatsUiState).dateLabel,
                ) {
                    StatsScreenLambda(state, 14).Content()
                }
            // Header above the app usage list, naming the selected day.
            16 ->
                Text(
                    text = "App usage \u00b7 " + (state.value as StatsUiState).dateLabel,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall,
                )
            // Only the insights part of the willpower state is passed on.
            17 ->
                WillpowerHero((state.value as WillpowerUiState).insights)
            // Gets the whole willpower state. The else branch below passes only its apps.
            18 ->
                TimeReclaimedSection(state.value as WillpowerUiState)
            else ->
                ResistanceLeaderboardSection((state.value as WillpowerUiState).apps)
        }
    }
}
