/*
 * Applies each phone nudge config to the service's PhoneNudge object while holding that object's
 * monitor, then logs the new values. A live session is rescheduled, and a disabled config clears
 * all session tracking.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.domain.nudge.PhoneNudge
import kotlinx.coroutines.flow.FlowCollector

internal class PhoneNudgeConfigCollector(private val service: NudgeAccessibilityService) : FlowCollector<PhoneNudge.Config> {
    override suspend fun emit(value: PhoneNudge.Config) {
        // The cached flag is written before the lock is taken, so it can show the new value while
        // the config swap is still waiting.
        service.phoneNudgeEnabledCached = value.enabled
        synchronized(service.phoneNudge) {
            service.phoneNudge.config = value
            // A session counts as active only when both start stamps are set. For example, an
            // enabled config with sessionStartMs set and segmentStartMs null is neither rearmed
            // nor reset.
            val sessionActive =
                value.enabled && service.phoneNudge.sessionStartMs != null && service.phoneNudge.segmentStartMs != null
            // A config change mid-schedule re-arms against the new pause length and deadline.
            if (sessionActive) {
                service.phoneNudge.cancelSchedule()
                service.phoneNudge.armLocked()
            } else if (!value.enabled) {
                service.phoneNudge.cancelSchedule()
                service.phoneNudge.sessionStartMs = null
                service.phoneNudge.segmentStartMs = null
                service.phoneNudge.accumulatedMs = 0L
                service.phoneNudge.offAtMs = null
                service.phoneNudge.pausesShown = 0
                service.phoneNudge.lastPauseAtMs = 0L
            }
        }
        service.log.i(
            "phone nudge enabled=${value.enabled} threshold=${value.thresholdMinutes} " +
                "pause=${value.firstPauseSeconds}",
        )
    }
}
