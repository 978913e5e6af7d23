package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a single pill-shaped horizontal bar split into colored [segments] by weight.
 *
 * Each segment with a positive weight gets a width proportional to its share of the total weight,
 * at least 1dp. When the total weight is zero, only the track color is painted.
 */
@Composable
fun SegmentedBar(
    segments: List<BarSegment>,
    modifier: Modifier = Modifier,
    height: Dp = NudgeDimens.BarMini,
) {
    val trackColor = MaterialTheme.colorScheme.surfaceVariant
    // Summed as Double to limit rounding over many segments, then narrowed to Float for drawing.
    val total = segments.sumOf { it.weight.toDouble() }.toFloat()
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(height),
    ) {
        // A corner radius of half the height makes both ends full semicircles.
        val pillPath = Path().also { p ->
            val rr = RoundRect(
                left = 0f,
                top = 0f,
                right = size.width,
                bottom = size.height,
                cornerRadius = CornerRadius(size.height / 2f, size.height / 2f),
            )
            p.addRoundRect(rr)
        }
        // Clip so each segment stays inside the rounded pill ends.
        clipPath(pillPath) {
            // The track color is painted only when the total weight is not positive. Otherwise the
            // segments alone fill the bar.
            if (total <= 0f) {
                drawRect(trackColor)
            } else {
                val segmentMin = 1.dp.toPx()
                var x = 0f
                for (seg in segments) {
                    // Segments with a non-positive weight take no width.
                    if (seg.weight <= 0f) continue
                    val frac = seg.weight / total
                    // The 1dp floor keeps tiny shares visible. Widths can then sum past
                    // size.width, and the pill clip cuts off the overflow at the right end.
                    val segW = (frac * size.width).coerceAtLeast(segmentMin)
                    drawRect(
                        color = Color(seg.color.toULong()),
                        topLeft = androidx.compose.ui.geometry.Offset(x, 0f),
                        size = androidx.compose.ui.geometry.Size(segW, size.height),
                    )
                    x += segW
                }
            }
        }
    }
}
