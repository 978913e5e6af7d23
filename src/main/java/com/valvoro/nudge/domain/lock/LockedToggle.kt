package com.valvoro.nudge.domain.lock

/** Settings switches that Strict Mode guards: turning one off is a weakening. */
enum class LockedToggle {
    STRICT_MODE,
    CONTENT_FILTER,
    CONTENT_FILTER_STRICT_KEYWORDS,
    EMERGENCY_PASS,
}
