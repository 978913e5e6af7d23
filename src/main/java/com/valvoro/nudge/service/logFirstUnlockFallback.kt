package com.valvoro.nudge.service

import com.valvoro.nudge.data.repository.FirstUnlockStateCache

// Fallback: stamp first-unlock from an app window when the cached stamp is stale, and log it if one was made.
suspend fun NudgeAccessibilityService.logFirstUnlockFallback(
    state: FirstUnlockStateCache,
    now: Long,
    packageName: String,
) {
    val stamped = state.stampIfStale(now)
    if (stamped != 0L) {
        // A zero result means no stamp was made, so nothing is logged.
        logFirstUnlockEvidence("app_window_fallback package=$packageName stamped=$stamped")
    }
}
