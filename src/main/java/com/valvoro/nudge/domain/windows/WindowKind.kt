package com.valvoro.nudge.domain.windows

/** The layer a window sits on, after AccessibilityWindowInfo's window types. */
enum class WindowKind {
    APPLICATION,
    INPUT_METHOD,
    SYSTEM,
    ACCESSIBILITY_OVERLAY,
    SPLIT_SCREEN_DIVIDER,
    MAGNIFICATION_OVERLAY,
    UNKNOWN,
}
