package com.valvoro.nudge.domain.sitting

/** Why the person was away when a sitting ended. */
enum class SittingEndCause {
    SCREEN_OFF,
    HOME,
}
