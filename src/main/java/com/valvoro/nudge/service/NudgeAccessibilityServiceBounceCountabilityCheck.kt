package com.valvoro.nudge.service

/**
 * Resolves the package's facts, then, once they are cached, drops the pending
 * request and lets the bounce check-in re-evaluate.
 */
internal suspend fun NudgeAccessibilityService.bounceCountabilityCheck(pkg: String) {
    // Called only so the facts get cached. The returned value is not used.
    entryPoint.packageFacts().factsFor(pkg)
    // If nothing was cached, pkg stays in requested and no re-evaluation happens.
    if (bounceCountability.facts.cachedOrNull(pkg) != null) {
        bounceCountability.requested.remove(pkg)
        bounceCheckIn.onFactsLanded()
    }
}
