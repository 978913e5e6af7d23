/*
 * A view model for one app's detail screen that combines every stored usage event for the package
 * with a selected day. It rebuilds the screen state whenever either of those changes. The
 * navigation methods only replace the selection value. buildUiState reads screen time on the IO
 * dispatcher while counting nudges from the events. The state is shared while collected and kept
 * for two seconds after the last collector leaves, starting from a state that holds only the
 * package name.
 */
package com.valvoro.nudge.ui.screens.stats

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.db.entity.isShownConfrontation
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.engine.TimeTracker
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

/**
 * One app by day (route app_detail/{packageName}): its screen time on the selected day and week,
 * by hour, and its nudges that day and of all time.
 */
class AppDetailViewModel(
    savedStateHandle: SavedStateHandle,
    usageRepository: UsageRepository,
    private val installedAppsRepository: InstalledAppsRepository,
    private val screenTimeProvider: ScreenTimeProvider,
    private val timeTracker: TimeTracker,
    private val statsCalculator: StatsCalculator,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    val packageName: String = savedStateHandle.get<String>("packageName").orEmpty()

    internal val _selection = MutableStateFlow(LocalDate.now().let { StatsDaySelection(it, it) })

    /** All of the app's events are read once; a new selection rebuilds from them. */
    val uiState: StateFlow<AppDetailUiState> = combine(
        usageRepository.usageEventDao.getEventsForPackage(packageName, 0L),
        _selection,
    ) { events, selection -> buildUiState(events, selection) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(2_000), AppDetailUiState(packageName = packageName))

    fun goToPreviousDay() {
        val value = _selection.value
        // There is no lower bound, so going back can step to any earlier date.
        _selection.value = value.withSelected(value.selected.minusDays(1L))
    }

    /** Steps forward while the selection is before today. */
    fun goToNextDay() {
        val value = _selection.value
        // This uses the system default zone, the same one as buildUiState's today, so stepping
        // stops at today and canGoForward agrees with it.
        if (value.selected.isBefore(LocalDate.now())) {
            _selection.value = value.withSelected(value.selected.plusDays(1L))
        }
    }

    fun jumpToToday() {
        val today = LocalDate.now()
        // Both fields are reset, unlike the day steps, which go through withSelected.
        _selection.value = StatsDaySelection(today, today)
    }

    private suspend fun buildUiState(events: List<UsageEvent>, selection: StatsDaySelection): AppDetailUiState {
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        // The window is half-open: an event is kept when start <= timestamp < the next day's
        // start, so one exactly at the next start counts for the following day.
        val selectedStart = dayStartMs(selection.selected, zone)
        val selectedEnd = dayStartMs(selection.selected.plusDays(1L), zone)
        // Only the screen-time reads move to ioDispatcher; the event filters below run back on the
        // caller's dispatcher.
        val (dayMs, weekMs, hourlyMs) = withContext(ioDispatcher) {
            val weekly = screenTimeProvider.getWeeklyUsage(dayStartMs(selection.weekEnd, zone))
            // Each day's map is looked up by this package and summed, with a missing entry
            // counting as 0. The week used is the one ending on the selection's weekEnd.
            val weekMs = weekly.perDayPerApp.sumOf { ((it as Map<*, *>)[packageName] as Long?) ?: 0L }
            val dayMs = (weekly.perAppOn(selectedStart)[packageName] as Long?) ?: 0L
            Triple(dayMs, weekMs, hourlyUsage(screenTimeProvider, selectedStart, packageName))
        }
        val dayEvents = events.filter { it.timestamp in selectedStart until selectedEnd }
        return AppDetailUiState(
            packageName = packageName,
            appName = installedAppsRepository.resolveAppName(packageName),
            dateLabel = dayLabel(selection.selected, today),
            canGoForward = selection.selected.isBefore(today),
            isToday = selection.selected == today,
            todayFormatted = timeTracker.formatDuration(dayMs),
            weekTotalFormatted = timeTracker.formatDuration(weekMs),
            weekRangeLabel = weekRangeLabel(selection),
            hourlyMs = hourlyMs,
            blockedCountToday = dayEvents.count(UsageEvent::isShownConfrontation),
            walkedAwayCountToday = dayEvents.count(UsageEvent::userChangedMind),
            blockedCountTotal = events.count(UsageEvent::isShownConfrontation),
            walkedAwayCountTotal = events.count(UsageEvent::userChangedMind),
            // Blocks shown per mode, of all time.
            blockModeBreakdown = events.filter(UsageEvent::isShownConfrontation)
                .groupingBy { it.blockMode ?: "UNKNOWN" }.eachCount(),
        )
    }
}
