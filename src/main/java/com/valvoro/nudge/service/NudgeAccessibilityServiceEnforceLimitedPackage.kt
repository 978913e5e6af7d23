package com.valvoro.nudge.service

/** Enforces the exhausted budget for [limitedPackage]. */
suspend fun NudgeAccessibilityService.enforceLimitedPackage(limitedPackage: String) {
    // Suspends until enforcement of the exhausted budget finishes.
    enforceExhaustedBudget(limitedPackage)
}
