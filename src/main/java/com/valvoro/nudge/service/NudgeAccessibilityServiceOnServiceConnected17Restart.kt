package com.valvoro.nudge.service

/** Restarts the foreground clock after a rebind. */
fun NudgeAccessibilityService.restartClockAfterRebind() {
    // Does no work of its own; everything happens in the delegate.
    restartForegroundClockAfterRebind()
}
