/*
 * Copies each emitted Boolean into the service's bounce check-in enabled flag, then logs the new
 * value.
 */
package com.valvoro.nudge.service

import kotlinx.coroutines.flow.FlowCollector

internal class BounceCheckInCollector(private val service: NudgeAccessibilityService) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        service.bounceCheckIn.isEnabled = value
        service.log.i("bounce check-in enabled=$value")
    }
}
