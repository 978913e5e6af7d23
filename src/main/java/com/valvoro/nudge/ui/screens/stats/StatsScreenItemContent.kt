/*
 * Renders the stats screen's day header and its two insight sections, each section nesting a chart
 * body from this same class. Every branch reads stateDelegate.value when it is invoked, so the
 * content follows the current StatsUiState. The three lambda arguments are ignored.
 */
package com.valvoro.nudge.ui.screens.stats

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.screens.stats.charts.WeeklyBarChart
import com.valvoro.nudge.ui.screens.stats.charts.BlockedTrendChart
import kotlin.text.DayNavigationHeader
import kotlin.text.SelectedDayNudgeRow
import okio.InsightSection

/**
 * Item and section content of the stats screen: the day navigation header, the screen time and
 * nudge effectiveness sections and the charts inside them. classId picks the body.
 */
class StatsScreenItemContent private constructor(
    private val classId: Int,
    private val stateDelegate: State<StatsUiState>,
    private val viewModel: StatsViewModel,
) : (Any?, Any?, Any?) -> Any {
    /**
     * Both constructors fill the same fields and differ only in parameter order, so callers may
     * pass the state and the view model either way round.
     */
    constructor(stateDelegate: State<StatsUiState>, viewModel: StatsViewModel, classId: Int) : this(classId, stateDelegate, viewModel)

    constructor(viewModel: StatsViewModel, stateDelegate: State<StatsUiState>, classId: Int) : this(classId, stateDelegate, viewModel)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any = when (classId) {
        // Reads the state once so every header argument comes from the same snapshot. The three
        // callbacks go straight to the view model.
        0 -> {
            val statsState = stateDelegate.value
            val statsViewModel = viewModel
            DayNavigationHeader(
                dateLabel = statsState.dateLabel,
                weekRangeLabel = statsState.weekRangeLabel,
                canGoForward = statsState.canGoForward,
                isToday = statsState.isToday,
                onPrevious = statsViewModel::goToPreviousDay,
                onNext = statsViewModel::goToNextDay,
                onToday = statsViewModel::jumpToToday,
            )
        }
        // Built by classId 2 as the body of the screen time section.
        1 -> WeeklyBarChart(
            data = stateDelegate.value.weeklyData,
            selectedIndex = stateDelegate.value.selectedDayIndex,
            onDayTapped = viewModel::selectDay,
            modifier = Modifier.padding(horizontal = 4.dp),
        )
        2 -> {
            val statsState2 = stateDelegate.value
            InsightSection(
                title = "Screen time",
                subtitle = statsState2.weekRangeLabel + " · tap a bar to see that day",
                content = StatsScreenItemContent(viewModel, stateDelegate, 1),
            )
        }
        // Body of the nudge effectiveness section: the trend chart, a 12 dp gap, then the selected
        // day's blocked and walked away counts, labelled with dateLabel.
        3 -> {
            val statsState3 = stateDelegate.value
            BlockedTrendChart(
                data = statsState3.trendData,
                selectedIndex = statsState3.selectedDayIndex,
                onDayTapped = viewModel::selectDay,
                modifier = Modifier.padding(horizontal = 4.dp),
            )
            Spacer(modifier = Modifier.height(12.dp))
            SelectedDayNudgeRow(
                blocked = statsState3.selectedDayBlocked,
                walkedAway = statsState3.selectedDayWalkedAway,
                selectedDayLabel = statsState3.dateLabel,
            )
        }
        else -> {
            // Any classId other than 0 to 3 lands here, including the 4 used by the stats list.
            val statsState4 = stateDelegate.value
            InsightSection(
                title = "Nudge effectiveness",
                subtitle = statsState4.weekRangeLabel + " · tap a bar to see that day",
                content = StatsScreenItemContent(viewModel, stateDelegate, 3),
            )
        }
    }
}
