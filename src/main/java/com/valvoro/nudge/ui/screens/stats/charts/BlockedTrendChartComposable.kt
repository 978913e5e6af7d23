/*
 * Holds every argument to BlockedTrendChart so that it can be called again with the same values
 * through a Composer.
 */
package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

internal class BlockedTrendChartComposable(
    private val days: List<TrendDay>,
    private val modifier: Modifier,
    private val highlightIndex: Int?,
    private val onDayClick: (TrendDay) -> Unit,
    private val lineWidth: Float,
    private val showLabels: Boolean,
    private val changed: Int,
    private val changed2: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // lineWidth is passed on as barWidth, and the low bit is set on the first changed-flags
        // word while the second word passes through unchanged.
        BlockedTrendChart(days = days, modifier = modifier, highlightIndex = highlightIndex, onDayClick = onDayClick, barWidth = lineWidth, showLabels = showLabels, composer = p1, changedFlags = updateChangedFlags(this.changed or 1), changedFlags2 = this.changed2)
    }
}
