/*
 * Watches first-unlock values. Only when a value differs from the last one seen does it
 * re-evaluate the foreground app and rearm the boundary watch, on the main thread.
 */
package com.valvoro.nudge.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Re-evaluates the foreground app and rearms Boundary Watch when the first-unlock value changes. */
internal class NudgeAccessibilityServiceOnServiceConnected8Collector(
    private val previous: kotlin.jvm.internal.Ref.LongRef,
    private val service: NudgeAccessibilityService,
) : kotlinx.coroutines.flow.FlowCollector<Long> {
    override suspend fun emit(value: Long) {
            // previous is the only memory of earlier emissions, so repeated equal values do
            // nothing.
            if (previous.element != value) {
                previous.element = value
                withContext(Dispatchers.Main) {
                    service.reevaluateForegroundForFirstUnlock()
                    service.boundaryWatch.rearm("first_unlock")
                }
            }
    }
}
