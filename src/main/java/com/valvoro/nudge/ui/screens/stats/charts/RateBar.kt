package com.valvoro.nudge.ui.screens.stats.charts

/**
 * One bar in a [RateBarChart].
 *
 *  - [fraction] sets the bar height as a share of the plot height (0..1).
 *  - [confidence] sets the bar opacity (0..1).
 *  - [readout] is pre-formatted text shown for the bar.
 */
data class RateBar(
    val label: String,
    val fraction: Float,
    val confidence: Float,
    val readout: String,
)
