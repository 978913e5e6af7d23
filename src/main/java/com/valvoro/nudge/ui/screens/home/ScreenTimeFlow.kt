/*
 * Streams the app options for a group editor and rebuilds them whenever block rules or groups
 * change. Each rule's group ids go to groupPackages with every group except the edited one.
 * Packages are deduplicated, and names come from one snapshot of installed apps.
 */
package com.valvoro.nudge.ui.screens.home

import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<List<GroupEditorViewModel.AppOption>>.allowedDuringApps(
    vm: GroupEditorViewModel,
) {
    // Without a requested id, it returns without emitting anything.
    val groupId = vm.requestedId ?: return
    // Package name to display name of every installed app.
    val appNames = vm.installedAppsRepository.getInstalledApps().associate { it.packageName to it.appName }
    // An app missing from the snapshot is labelled with its package name.
    emitAll(
        combine(
            vm.repository.blockRuleDao.getAll(),
            vm.repository.appGroupDao.getAll(),
        ) { rules, groups ->
            rules
                .flatMap { rule -> groups.filter { it.id != groupId }.groupPackages(rule.groupIdsJson) }
                .toSet()
                .map { packageName -> GroupEditorViewModel.AppOption(packageName, appNames[packageName] ?: packageName) }
        },
    )
}
