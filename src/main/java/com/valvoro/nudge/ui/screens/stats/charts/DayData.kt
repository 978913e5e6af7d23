/*
 * Holds one day's chart label together with its totalMs value.
 */
package com.valvoro.nudge.ui.screens.stats.charts

data class DayData(
    val label: String,
    val totalMs: Long,
)
