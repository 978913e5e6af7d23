/*
 * Keeps the service's cached PiP escape prompted flag in step with the stored string, parsing each
 * emission, null included, through parsePipEscapePrompted.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.data.preferences.parsePipEscapePrompted

/** Tracks the cached PiP escape prompted state. */
internal class NudgeAccessibilityServiceOnServiceConnected16Collector(
    private val service: NudgeAccessibilityService,
) : kotlinx.coroutines.flow.FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        service.pipEscapePromptedCached = parsePipEscapePrompted(value)
    }
}
