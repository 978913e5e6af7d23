package com.valvoro.nudge.ui.screens.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.engine.ScheduleEvaluator
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.engine.toRuleData
import com.valvoro.nudge.domain.lock.StrictModeGate
import com.valvoro.nudge.domain.nuke.NukeClock
import com.valvoro.nudge.domain.nuke.NukePolicy
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.ui.screens.home.HomeViewModel.CountsSnapshot
import com.valvoro.nudge.ui.screens.stats.InsightsCalculator
import com.valvoro.nudge.ui.screens.stats.StatsCalculator
import com.valvoro.nudge.util.hasUsageAccess
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Holds the calculator the Home charts are built with. */
class HomeChartsBuilder(val statsCalculator: StatsCalculator)

/**
 * Home: the protection switch, the all-apps locks in force, the Nuke summary, today's and the
 * week's screen time and nudges, and the most blocked apps of the week.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class HomeViewModel(
    context: Context,
    val nudgePreferences: NudgePreferences,
    val usageRepository: UsageRepository,
    val blockRuleRepository: BlockRuleRepository,
    val screenTimeProvider: ScreenTimeProvider,
    val timeTracker: TimeTracker,
    val homeChartsBuilder: HomeChartsBuilder,
    val installedAppsRepository: InstalledAppsRepository,
    val insightsCalculator: InsightsCalculator,
    val essentialApps: EssentialApps,
    private val scheduleEvaluator: ScheduleEvaluator,
    private val nukeClock: NukeClock,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /** Today's and all-time nudge counts. */
    data class CountsSnapshot(
        val shownToday: Int,
        val changedMindToday: Int,
        val allTimeShown: Int,
        val allTimeChangedMind: Int,
    )

    /** Screen time of the seven days ending with the day that starts at [dayStartMs]. */
    data class ScreenTimeSnapshot(
        val dayStartMs: Long,
        val hasPermission: Boolean,
        val todayMs: Long,
        val weeklyTotals: List<Long>,
    )

    /** Usage events since the start of the day six days back. */
    data class WeekEventsSnapshot(
        val weekStartMs: Long,
        val events: List<UsageEvent>,
    )

    val strictModeGate = StrictModeGate(nudgePreferences)

    /** The Strict Mode challenge waiting to be answered, if any. */
    val challenge = strictModeGate.challenge

    private val lockCardFlow = LockCardFlow(this)

    /** The start of today, checked every 30 seconds. */
    private val todayStart: Flow<Long> = flow { lockCardFlow.emitStartOfToday(this) }.distinctUntilChanged()

    val uiState: StateFlow<HomeUiState> = todayStart
        .flatMapLatest { todayStart ->
            combine(
                countsFlow(this, todayStart),
                flow { screenTimeSnapshots(screenTimeProvider, todayStart) }.flowOn(ioDispatcher),
                weekEventsFlow(todayStart),
            ) { counts, screenTime, weekEvents ->
                // Days in a row with a walk-away, back from today, and the longest run this week.
                val trend = homeChartsBuilder.statsCalculator.buildTrendData(todayStart, weekEvents.events)
                val runs = trend.runningFold(0) { run, day -> if (day.walkedAwayCount > 0) run + 1 else 0 }
                homeUiState(this, runs.last(), runs.max(), counts, screenTime, weekEvents)
                    .copy(topBlocked = topBlocked(weekEvents))
            }
        }
        // App labels come from the package manager, off the main thread.
        .flowOn(ioDispatcher)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeUiState())

    /** Whether blocking is on at all. */
    val globalEnabled: StateFlow<Boolean> = nudgePreferences.isGlobalEnabled
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), true)

    /** How many apps Nuke holds, whether it is on and whether it has a key. */
    val nukeSummary: StateFlow<NukeSummary> = combine(
        nudgePreferences.nukeState,
        flow { lockCardFlow.emitEssentialPackages(this) },
    ) { state, essentials -> NukeSummary(NukePolicy.enforceable(state.packages, essentials).size, state.active, state.hasKey) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), NukeSummary(0, false, false))

    /** The all-apps rules in force now, each with the time its window ends. */
    val lockCards: StateFlow<List<LockCard>> = combine(
        flow { lockCardFlow.emitStartOfToday(this) },
        blockRuleRepository.blockRuleDao.getAll(),
        blockRuleRepository.appGroupDao.getAll(),
    ) { _, rules, groups ->
        val groupNames = groups.associate { it.id to it.name }
        val now = Calendar.getInstance()
        rules.filter { it.allApps && it.enabled }.mapNotNull { rule ->
            val data = rule.toRuleData(null, groupNames)
            if (!scheduleEvaluator.isActiveAt(data, now)) return@mapNotNull null
            LockCard(rule.id, "All apps", scheduleEvaluator.windowEndAt(data, now))
        }
    }.flowOn(ioDispatcher).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Turns blocking back on. */
    fun enableGlobal() {
        viewModelScope.launch { nudgePreferences.setGlobalEnabled(true) }
    }

    /** Turns all blocking off, behind the Strict Mode challenge when it is on. */
    fun turnOffAll() {
        viewModelScope.launch { NukeGateActions(this@HomeViewModel).turnOffAll() }
    }

    /** Answers the Strict Mode challenge; the waiting change runs when the answer matches. */
    fun verifyChallenge(input: String) {
        viewModelScope.launch { strictModeGate.verifyAndRun(input) }
    }

    fun cancelChallenge() {
        strictModeGate.cancel()
    }

    /** The five apps blocked most this week, with their labels and icons. */
    private suspend fun topBlocked(weekEvents: WeekEventsSnapshot): List<TopBlockedApp> {
        val top = flow<List<InsightsCalculator.TopBlockedApp>> { topBlockedAppsEmit(weekEvents, this@HomeViewModel) }
        val apps = ArrayList<InsightsCalculator.TopBlockedApp>()
        top.collect { apps += it }
        return apps.map { app ->
            TopBlockedApp(
                packageName = app.packageName,
                label = insightsCalculator.appDisplayLabel(app.packageName, installedAppsRepository.resolveAppName(app.packageName)),
                icon = null,
                count = app.total,
            )
        }
    }
}

private fun countsFlow(vm: HomeViewModel, todayStart: Long): Flow<CountsSnapshot> {
    // One day before "-1 days ago" is the start of tomorrow, so the range covers today.
    val tomorrowStart = vm.timeTracker.startOfDayDaysBefore(-1, todayStart)
    // Emits nothing until each of the four counts has emitted once. After that, any change
    // re-emits using the latest values of the other three.
    return combine(
        vm.usageRepository.usageEventDao.getShownCount(todayStart, tomorrowStart),
        vm.usageRepository.usageEventDao.getChangedMindCount(todayStart, tomorrowStart),
        vm.usageRepository.usageEventDao.getAllTimeShownCount(),
        vm.usageRepository.usageEventDao.getAllTimeChangedMindCount(),
    ) { shownToday, changedMindToday, allTimeShown, allTimeChangedMind ->
        CountsSnapshot(
            shownToday = shownToday,
            changedMindToday = changedMindToday,
            allTimeShown = allTimeShown,
            allTimeChangedMind = allTimeChangedMind,
        )
    }
}

// Events of the last seven days, including today.
private fun HomeViewModel.weekEventsFlow(todayStart: Long): Flow<HomeViewModel.WeekEventsSnapshot> {
    // Six days back plus today makes seven days. With days counted as 0..6, weekStart is day 0.
    val weekStart = timeTracker.startOfDayDaysBefore(6, todayStart)
    return usageRepository.usageEventDao.getEventsSince(weekStart).map { events ->
        HomeViewModel.WeekEventsSnapshot(
            weekStartMs = weekStart,
            events = events,
        )
    }
}

/**
 * Emits a fresh [HomeViewModel.ScreenTimeSnapshot] every 30 seconds.
 */
internal suspend fun FlowCollector<HomeViewModel.ScreenTimeSnapshot>.screenTimeSnapshots(
    screenTimeProvider: ScreenTimeProvider,
    dayStart: Long,
) {
    // Loops until the collecting coroutine is cancelled, so this never completes on its own. The
    // delay below is where cancellation takes effect.
    while (true) {
        val weekly = screenTimeProvider.getWeeklyUsage(dayStart)
        emit(
            HomeViewModel.ScreenTimeSnapshot(
                dayStartMs = dayStart,
                hasPermission = hasUsageAccess(screenTimeProvider.context),
                todayMs = (weekly.perAppOn(dayStart) as Map<String, Long>).values.sum(),
                weeklyTotals = weekly.dailyTotals() as List<Long>,
            ),
        )
        // Emit suspends until the collector has handled the snapshot, so snapshots come 30 seconds
        // plus query and collection time apart.
        delay(30_000L)
    }
}

private suspend fun FlowCollector<List<InsightsCalculator.TopBlockedApp>>.topBlockedAppsEmit(
    value: HomeViewModel.WeekEventsSnapshot,
    vm: HomeViewModel,
) {
    // Ranks at most five apps from the events in this snapshot only.
    val topApps = vm.insightsCalculator.topBlockedApps(
        events = value.events,
        weekStartMs = value.weekStartMs,
        todayStart = System.currentTimeMillis(),
        topN = 5,
    )
    emit(topApps)
}

