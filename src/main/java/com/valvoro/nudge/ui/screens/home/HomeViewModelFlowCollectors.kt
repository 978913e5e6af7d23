/*
 * Emits single values into home-screen collectors: the category of each installed app by package,
 * and the rows the view model resolves from schedule rules.
 */
package com.valvoro.nudge.ui.screens.home

import com.valvoro.nudge.ui.screens.stats.InsightsCalculator
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Map<String, String>>.launchableCategoriesEmit(
    todayStart: Long,
    vm: HomeViewModel,
) {
    // Package name to category of every installed app.
    val categories = vm.installedAppsRepository.getInstalledApps().associate { it.packageName to it.category }
    // If two apps share a package name, associate keeps the category of the last one.
    emit(categories)
}

private suspend fun FlowCollector<List<RowWithHistory>>.resolvedRowsEmit(
    existing: List<ScheduleRuleEntity>,
    vm: HomeViewModel,
) {
    emit(vm.resolveRows(existing))
}
