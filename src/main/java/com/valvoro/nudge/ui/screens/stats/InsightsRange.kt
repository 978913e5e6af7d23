package com.valvoro.nudge.ui.screens.stats

/** How many days, ending today, the insights screens cover. */
enum class InsightsRange(val days: Int, val label: String) {
    SEVEN_DAYS(7, "7 days"),
    THIRTY_DAYS(30, "30 days"),
}
