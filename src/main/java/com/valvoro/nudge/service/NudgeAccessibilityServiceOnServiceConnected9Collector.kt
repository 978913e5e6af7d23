/*
 * Copies every emitted strict mode flag into the service's cache, without filtering repeated
 * values.
 */
package com.valvoro.nudge.service

/** Tracks whether strict mode is enabled. */
internal class NudgeAccessibilityServiceOnServiceConnected9Collector(
    private val service: NudgeAccessibilityService,
) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        service.strictModeEnabledCached = value
    }
}
