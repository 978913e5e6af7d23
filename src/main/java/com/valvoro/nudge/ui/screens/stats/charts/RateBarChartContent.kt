package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Bar chart of proportional rates: one bar per [bars] entry, bar height = fraction of plot height.
 *
 * Bar opacity follows the bar's confidence. Tapping a bar selects it and dims the other bars;
 * tapping the selected bar again clears the selection.
 */
@Composable
fun RateBarChart(
    bars: List<RateBar>,
    modifier: Modifier = Modifier,
    spacing: Dp,
    contentDescription: String,
) = BoxWithConstraints(modifier) {
    // Below 360dp the plot is shorter and readouts stack one per line.
    val compact = maxWidth < 360.dp
    val barHeight = (if (compact) 72 else 112).dp
    val primaryColor = MaterialTheme.colorScheme.primary
    // State for tap-to-select: which bar is selected.
    var selectedIndex by remember { mutableStateOf<Int?>(null) }

    Column(
        modifier = Modifier.semantics(mergeDescendants = false) {
            // `this.` targets the semantics property, which the parameter of the same name
            // shadows.
            this.contentDescription = contentDescription
        },
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(barHeight)
                // Tap gesture: derive bar index from x offset; with no bars the tap is ignored.
                .pointerInput(bars.size) {
                    // The handler restarts only when the bar count changes. The count it lays out
                    // against therefore matches the drawn bars.
                    detectTapGestures { offset ->
                        val gapPx = spacing.toPx()
                        val w = size.width.toFloat()
                        val count = bars.size
                        // The index math mirrors onDraw. For example, width 1000px, 4 bars and an
                        // 8px gap give a totalGap of 24, singleW 244 and stride 252, so x=600
                        // selects bar 2.
                        val barIdx = if (count <= 0) -1 else {
                            val totalGap = gapPx * (count - 1)
                            val singleW = (w - totalGap) / count
                            val stride = singleW + gapPx
                            // When the gaps use up the whole width the stride is not positive, and
                            // the tap falls to bar 0 instead of dividing by it.
                            if (stride <= 0f) 0 else (offset.x / stride).toInt().coerceIn(0, count - 1)
                        }
                        if (barIdx >= 0) {
                            // Tapping the selected bar again clears the selection.
                            selectedIndex = if (selectedIndex == barIdx) null else barIdx
                        }
                    }
                },
            onDraw = {
                val gapPx = spacing.toPx()
                val totalGap = gapPx * (bars.size - 1)
                val barW = if (bars.size > 0) (size.width - totalGap) / bars.size else 0f
                bars.forEachIndexed { idx, bar ->
                    val fraction = bar.fraction.coerceIn(0f, 1f)
                    // A zero-fraction bar draws nothing but keeps its slot, so the positions of
                    // the following bars and tap hits are unchanged.
                    if (fraction <= 0f) return@forEachIndexed
                    val x = idx * (barW + gapPx)
                    // Tall enough to show as a visible tick at minimum fraction.
                    val barH = (size.height * fraction).coerceAtLeast(3.dp.toPx())
                    // Alpha reflects confidence: high confidence = saturated bar, low = faint.
                    val baseAlpha = 0.35f + 0.65f * bar.confidence.coerceIn(0f, 1f)
                    val isSelected = selectedIndex == idx
                    // Base alpha runs from 0.35 at confidence 0 to 1.0 at confidence 1. While
                    // another bar is selected it is halved, so 0.675 becomes 0.3375.
                    val finalAlpha = if (selectedIndex == null || isSelected) baseAlpha else baseAlpha * 0.5f
                    drawRoundRect(
                        color = primaryColor.copy(alpha = finalAlpha),
                        topLeft = Offset(x, size.height - barH),
                        size = Size(barW, barH),
                        cornerRadius = androidx.compose.ui.geometry.CornerRadius(4.dp.toPx(), 4.dp.toPx()),
                    )
                }
            },
        )
        // Label row: bar labels + readouts below the canvas.
        Spacer(Modifier.size(4.dp))
        Text(
            text = bars.mapIndexed { idx, bar ->
                val selected = selectedIndex == idx
                // Only the selected bar shows its label, in brackets before its readout.
                if (selected) "[${bar.label}] ${bar.readout}" else bar.readout
            }.joinToString(if (compact) "\n" else "   "),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}
