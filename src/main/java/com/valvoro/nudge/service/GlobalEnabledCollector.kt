/*
 * Applies each global on/off value to the service: it caches the value, rearms or cancels the
 * boundary watch on the main dispatcher, then syncs the monitor service.
 */
package com.valvoro.nudge.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class GlobalEnabledCollector(private val service: NudgeAccessibilityService) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val wasEnabled = service.globalEnabledCached
        service.globalEnabledCached = value
        // Only a true-to-false transition runs the disable hook, so repeated false emissions skip
        // it.
        if (wasEnabled && !value) {
            service.onGlobalDisabled()
        }
        withContext(Dispatchers.Main) {
            if (value) {
                service.boundaryWatch.rearm("global_on")
            } else {
                service.boundaryWatch.cancel()
            }
        }
        NudgeMonitorService.sync(service.applicationContext, value)
    }
}
