package com.valvoro.nudge.domain.nuke

/** A snapshot of the monotonic clock, plus the boot-session id when we could get one. */
data class NukeClockReading(
    val elapsedMs: Long,
    val bootCount: Int?
)
