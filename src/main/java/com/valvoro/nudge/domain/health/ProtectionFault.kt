package com.valvoro.nudge.domain.health

/** What broke protection, for the watchdog's alert. */
enum class ProtectionFault {
    ACCESSIBILITY_DISABLED,
    SERVICE_CRASHED,
    SERVICE_UNRESPONSIVE,
    NOTIFICATIONS_BLOCKED,
}
