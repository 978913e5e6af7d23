/*
 * Draws one bar per day for blocked counts, then overlays a line with dots for walk-away counts,
 * both scaled against the same maxCount. The available width is split evenly into bars after
 * subtracting the gaps between them. Both series leave 8 dp free at the top and share the bottom
 * edge as their baseline. When highlightIndex is set, every other day's bar and dot is faded so
 * the chosen day stands out.
 */
package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal class BlockedTrendBarsDrawer(
    private val days: List<TrendDay>,
    private val lineColor: Color,
    private val maxCount: Int,
    private val highlightIndex: Int?,
    private val barColor: Color,
) : Function1<DrawScope, Unit> {
    override fun invoke(p1: DrawScope) {
        with(p1) {
            val barSpacing = BAR_SPACING.toPx()
            // The width left after days.size - 1 gaps is shared equally; for example, a width of
            // 300 px, 7 days and 4 px spacing give (300 - 24) / 7 ≈ 39.4 px per bar.
            val barWidth = if (days.size <= 0) 0.0f else (p1.size.width - (days.size - 1) * barSpacing) / days.size
            val chartHeight = p1.size.height - 8.dp.toPx()
            days.forEachIndexed { index, day ->
                val x = index * (barWidth + barSpacing)
                // A count above maxCount is clamped to a full-height bar rather than overflowing
                // the chart.
                val fraction = (day.blockedCount.toFloat() / maxCount).coerceIn(0.0f, 1.0f)
                val barHeight = chartHeight * fraction
                // A 3 dp floor keeps small nonzero days visible, while zero days stay at height 0
                // and are skipped below.
                val minHeight = if (day.blockedCount > 0) 3.dp.toPx() else 0.0f
                val finalHeight = barHeight.coerceAtLeast(minHeight)
                if (finalHeight > 0.0f) {
                    // Every bar uses 0.45 alpha when nothing is highlighted; once a day is
                    // selected, all the others drop to 0.15.
                    val alpha = if (highlightIndex != null && highlightIndex != index) 0.15f else 0.45f
                    p1.drawRoundRect(color = barColor.copy(alpha = alpha), topLeft = Offset(x, chartHeight - finalHeight + 8.dp.toPx()), size = Size(barWidth, finalHeight), cornerRadius = CornerRadius(4.dp.toPx(), 4.dp.toPx()))
                }
            }
            val hasWalkAways = days.any { it.walkedAwayCount > 0 }
            // The line is drawn only if some day has a walk-away, so an all-zero series never
            // draws a flat line along the baseline.
            if (days.isEmpty() || !hasWalkAways) return
            val path = Path()
            val dotPoints = days.mapIndexed { index, day ->
                val x = barWidth / 2.0f + index * (barWidth + barSpacing)
                val fraction = (day.walkedAwayCount.toFloat() / maxCount).coerceIn(0.0f, 1.0f)
                // The y value is inverted because canvas y grows downward, so a fraction of 1
                // lands at the 8 dp top margin.
                val y = chartHeight - fraction * chartHeight + 8.dp.toPx()
                Offset(x, y)
            }
            dotPoints.forEachIndexed { i, pt ->
                if (i == 0) path.moveTo(pt.x, pt.y) else path.lineTo(pt.x, pt.y)
            }
            p1.drawPath(path = path, color = lineColor, style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round))
            dotPoints.forEachIndexed { index, pt ->
                val dotColor = if (highlightIndex != null && highlightIndex != index) lineColor.copy(alpha = 0.35f) else lineColor
                // The highlighted dot grows to a 4 dp radius, and every other dot stays at 3 dp.
                val dotSize = if (highlightIndex == index) 4.dp.toPx() else 3.dp.toPx()
                p1.drawCircle(color = dotColor, radius = dotSize, center = pt)
            }
        }
    }
}
