package com.valvoro.nudge.ui.screens.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

private fun Pair<List<BlockRuleEntity>, Map<String, InstalledApp>>.topBlockedFlow(
    vm: HomeViewModel,
): Flow<List<Pair<com.valvoro.nudge.ui.screens.stats.AppIconEntry, Int>>> {
    val (rules, installedAppMap) = this
    // Cold flow that resolves once per collection and emits a single list.
    return flow {
        emit(resolveTopBlockedApps(vm, rules, installedAppMap))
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

private suspend fun FlowCollector<HomeViewModel.ScreenTimeSnapshot>.screenTimeFromFlow(
    vm: HomeViewModel,
    todayStart: Long,
) {
    // Never completes, because screenTimeSnapshots loops. dayStart stays todayStart after midnight
    // until this is collected again with a new day.
    emitAll(flow { screenTimeSnapshots(vm.screenTimeProvider, todayStart) })
}
