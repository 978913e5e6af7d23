package com.valvoro.nudge.service

/**
 * Runs the supplied call and traps `IllegalStateException`.
 *
 * Returns `null` on success, the [IllegalStateException] on failure so
 * callers can log it with their own tag.
 */
internal fun tryStartForeground(startForeground: () -> Unit): IllegalStateException? = try {
    // Only IllegalStateException is trapped; any other exception still propagates.
    startForeground()
    null
} catch (e: IllegalStateException) {
    e
}
