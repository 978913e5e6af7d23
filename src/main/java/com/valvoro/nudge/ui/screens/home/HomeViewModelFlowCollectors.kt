package com.valvoro.nudge.ui.screens.home

import com.valvoro.nudge.ui.screens.stats.InsightsCalculator
import kotlinx.coroutines.flow.FlowCollector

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

private suspend fun FlowCollector<Map<String, String>>.launchableCategoriesEmit(
    todayStart: Long,
    vm: HomeViewModel,
) {
    // Package name to category of every installed app.
    val categories = vm.installedAppsRepository.getInstalledApps().associate { it.packageName to it.category }
    // Emits once, from a single read of installed apps. Apps installed later appear only on the
    // next call.
    emit(categories)
}

private suspend fun FlowCollector<List<RowWithHistory>>.resolvedRowsEmit(
    existing: List<ScheduleRuleEntity>,
    vm: HomeViewModel,
) {
    emit(vm.resolveRows(existing))
}
