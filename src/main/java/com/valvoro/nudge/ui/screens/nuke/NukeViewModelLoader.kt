/*
 * Fills the model's installed-apps list and device floor; the floor is computed on the model's IO
 * dispatcher, while the app list is fetched in the caller's context.
 */
package com.valvoro.nudge.ui.screens.nuke

import kotlinx.coroutines.withContext

internal class NukeViewModelLoader(private val model: NukeViewModel) {
    suspend fun loadInstalledApps() {
        model.installed.value = model.installedAppsRepository.getInstalledApps()
    }

    suspend fun loadDeviceFloor() {
        model.deviceFloor.value = withContext(model.ioDispatcher) {
            model.deviceFloorValue()
        }
    }
}
