package com.valvoro.nudge.ui.screens.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.db.entity.isShownConfrontation
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.util.hasUsageAccess
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

/**
 * Usage stats by day: the selected day's screen time, hours and apps, and the week ending with
 * the selection's week end (screen time per day, blocks and walk-aways per day).
 */
@OptIn(ExperimentalCoroutinesApi::class)
class StatsViewModel(
    private val usageRepository: UsageRepository,
    private val installedAppsRepository: InstalledAppsRepository,
    private val screenTimeProvider: ScreenTimeProvider,
    private val timeTracker: TimeTracker,
    private val statsCalculator: StatsCalculator,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    internal val _selection = MutableStateFlow(LocalDate.now().let { StatsDaySelection(it, it) })

    /** Events are read from the start of the shown week; a new selection reads again. */
    val uiState: StateFlow<StatsUiState> = _selection
        .flatMapLatest { selection ->
            val zone = ZoneId.systemDefault()
            usageRepository.getEventsSince(dayStartMs(selection.weekEnd.minusDays(6), zone))
                .map { events -> buildUiState(selection, events, zone) }
        }
        // App labels and icons come from the package manager, off the main thread.
        .flowOn(ioDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(2_000), StatsUiState())

    fun goToPreviousDay() {
        val value = _selection.value
        _selection.value = value.withSelected(value.selected.minusDays(1L))
    }

    /** Steps forward while the selection is before today. */
    fun goToNextDay() {
        val value = _selection.value
        if (value.selected.isBefore(LocalDate.now())) {
            _selection.value = value.withSelected(value.selected.plusDays(1L))
        }
    }

    fun jumpToToday() {
        val today = LocalDate.now()
        _selection.value = StatsDaySelection(today, today)
    }

    /** Selects the [index]th day of the shown week (0 is its first day). */
    fun selectDay(index: Int) {
        _selection.value = _selection.value.selectIndex(index, LocalDate.now())
    }

    private suspend fun buildUiState(
        selection: StatsDaySelection,
        events: List<UsageEvent>,
        zone: ZoneId,
    ): StatsUiState {
        val today = LocalDate.now(zone)
        val weekEndStart = dayStartMs(selection.weekEnd, zone)
        val selectedStart = dayStartMs(selection.selected, zone)
        val selectedEnd = dayStartMs(selection.selected.plusDays(1L), zone)
        val hasPermission = hasUsageAccess(screenTimeProvider.context)

        val weekly = withContext(ioDispatcher) { screenTimeProvider.getWeeklyUsage(weekEndStart) }
        @Suppress("UNCHECKED_CAST")
        val dailyTotals = weekly.dailyTotals() as List<Long>
        @Suppress("UNCHECKED_CAST")
        val dayPerApp = weekly.perAppOn(selectedStart) as Map<String, Long>
        val hourlyMs = withContext(ioDispatcher) { hourlyUsage(screenTimeProvider, selectedStart, null) }

        val trendData = statsCalculator.buildTrendData(weekEndStart, events)
        val dayEvents = events.filter { it.timestamp in selectedStart until selectedEnd }

        // Apps used on the selected day, most used first; fraction is against the top app.
        val topMs = dayPerApp.values.maxOrNull() ?: 0L
        val appStats = dayPerApp.filterValues { it > 0L }.entries
            .sortedByDescending { it.value }
            .map { (pkg, ms) ->
                AppUsageStat(
                    packageName = pkg,
                    label = installedAppsRepository.resolveAppName(pkg),
                    icon = installedAppsRepository.resolveIcon(pkg),
                    totalMs = ms,
                    formatted = timeTracker.formatDuration(ms),
                    fraction = if (topMs > 0L) ms.toFloat() / topMs else 0f,
                )
            }

        return StatsUiState(
            dateLabel = dayLabel(selection.selected, today),
            weekRangeLabel = weekRangeLabel(selection),
            canGoForward = selection.selected.isBefore(today),
            isToday = selection.selected == today,
            weeklyData = statsCalculator.buildWeeklyDataFromTotals(weekEndStart, dailyTotals),
            selectedDayIndex = ChronoUnit.DAYS.between(selection.weekEnd.minusDays(6), selection.selected).toInt(),
            trendData = trendData,
            selectedDayBlocked = dayEvents.count(UsageEvent::isShownConfrontation),
            selectedDayWalkedAway = dayEvents.count(UsageEvent::userChangedMind),
            appStats = appStats,
            // Days in a row, back from the week's last day, with at least one walk-away.
            streakDays = trendData.reversed().takeWhile { it.walkedAwayCount > 0 }.size,
            hourlyMs = hourlyMs,
            hasUsagePermission = hasPermission,
            totalFormatted = timeTracker.formatDuration(dayPerApp.values.sum()),
            weekTotalFormatted = timeTracker.formatDuration(dailyTotals.sum()),
        )
    }
}

/** Local midnight of [date]. */
internal fun dayStartMs(date: LocalDate, zone: ZoneId): Long =
    date.atStartOfDay(zone).toInstant().toEpochMilli()

/** "Today", "Yesterday", or the date, e.g. "Mon, Mar 3". */
internal fun dayLabel(date: LocalDate, today: LocalDate): String = when (date) {
    today -> "Today"
    today.minusDays(1L) -> "Yesterday"
    else -> date.format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.getDefault()))
}

/** The shown week, e.g. "Mar 1 – Mar 7". */
internal fun weekRangeLabel(selection: StatsDaySelection): String {
    val format = DateTimeFormatter.ofPattern("MMM d", Locale.getDefault())
    return selection.weekEnd.minusDays(6).format(format) + " \u2013 " + selection.weekEnd.format(format)
}

/** Foreground ms in each hour of the day starting at [dayStart], of one app or of all. */
internal fun hourlyUsage(provider: ScreenTimeProvider, dayStart: Long, packageName: String?): List<Long> {
    val now = System.currentTimeMillis()
    return (0 until 24).map { hour ->
        val start = dayStart + hour * 3_600_000L
        val end = minOf(start + 3_600_000L, now)
        if (end <= start) {
            0L
        } else {
            val stats = provider.getPerAppSessionStats(start, end)
            if (packageName != null) stats[packageName]?.totalMs ?: 0L else stats.values.sumOf { it.totalMs }
        }
    }
}
