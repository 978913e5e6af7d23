/*
 * Builds the flow bodies behind the home screen's lock card from the view model's dependencies: a
 * repeating start-of-day timestamp, the essential package set, and block rules paired with app
 * labels. The label flow reads installed apps once, then re-emits whenever rules or groups change.
 */
package com.valvoro.nudge.ui.screens.home

import com.valvoro.nudge.domain.model.BlockRuleData
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

internal class LockCardFlow(private val model: HomeViewModel) {
    // Emits the start of the current day, then again every 30 seconds.
    suspend fun emitStartOfToday(collector: FlowCollector<Long>) {
        // The loop only ends when the collecting coroutine is cancelled, which delay honours.
        while (true) {
            collector.emit(model.timeTracker.startOfToday())
            delay(30_000L)
        }
    }

    suspend fun emitEssentialPackages(collector: FlowCollector<Set<String>>) {
        collector.emit(model.essentialApps.packages())
    }

    suspend fun collectLabels(collector: FlowCollector<Pair<List<BlockRuleData>, Map<String, String>>>) {
        // Labels are a one-time snapshot per collection, so apps installed later show up only on a
        // new collection.
        val labels = model.installedAppsRepository.getInstalledApps().associate { it.packageName to it.appName }
        val lockCardLabels = LockCardLabels(labels)
        // emitAll suspends for the life of the combined flow, and combine emits only once both DAO
        // flows have produced a value.
        collector.emitAll(
            combine(
                model.blockRuleRepository.blockRuleDao.getAll(),
                model.blockRuleRepository.appGroupDao.getAll(),
            ) { rules, groups ->
                lockCardLabels.combine(rules, groups)
            },
        )
    }
}
