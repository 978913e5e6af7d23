/*
 * Immutable summary of attempts, walk-aways and give-ins, with per-hour, per-app and per-week
 * breakdowns and optional strongest and weakest hours.
 */
package com.valvoro.nudge.ui.screens.stats

data class WillpowerInsights(
    val attempts: Int,
    val walkAways: Int,
    val gaveIn: Int,
    val walkAwayRate: Float,
    val hours: List<HourResistance>,
    val strongestHour: Int?,
    val weakestHour: Int?,
    val apps: List<AppResistance>,
    val weeks: List<WeekResistance>,
)
