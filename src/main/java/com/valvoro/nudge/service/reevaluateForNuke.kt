package com.valvoro.nudge.service

// Re-checks the foreground app against the newly nuked packages.
suspend fun NudgeAccessibilityService.reevaluateForNuke(newly: Set<String>) {
    // The set is forwarded unchanged, even when it is empty.
    reevaluateForegroundForNuke(newly)
}
