package com.valvoro.nudge.ui.widget

/** What the protection widget shows: off, on but broken, or on. */
enum class ProtectionState { OFF, DEGRADED, ON }
