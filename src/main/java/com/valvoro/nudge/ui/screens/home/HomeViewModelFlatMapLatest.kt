/*
 * Builds cold flows for the home screen. One is a single-value flow of the top blocked apps, made
 * from the rules and installed apps. The other forwards screen-time snapshots.
 */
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
    return flow {
        // The lookup runs only when the flow is collected, and again for each new collection.
        emit(resolveTopBlockedApps(vm, rules, installedAppMap))
    }
}

private suspend fun FlowCollector<HomeViewModel.ScreenTimeSnapshot>.screenTimeFromFlow(
    vm: HomeViewModel,
    todayStart: Long,
) {
    emitAll(flow { screenTimeSnapshots(vm.screenTimeProvider, todayStart) })
}
