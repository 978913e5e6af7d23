/*
 * Caches each emitted strict-mode challenge length on the service, without checking or logging it.
 */
package com.valvoro.nudge.service

import kotlinx.coroutines.flow.FlowCollector

internal class StrictModeChallengeLengthCollector(private val service: NudgeAccessibilityService) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        service.strictModeChallengeLengthCached = value
    }
}
