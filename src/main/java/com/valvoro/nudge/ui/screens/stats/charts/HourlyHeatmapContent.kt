/*
 * Draws a one-row heatmap of per-hour counts on a Canvas, shading each cell between a container
 * color and the primary color by its share of the largest count. A tap handler maps the x position
 * back to an hour using the same cell-width and gap arithmetic as the draw block, so the two must
 * change together. The tap toggles a remembered selection and calls onSelect. The draw block reads
 * that selection, so a tap triggers a redraw that dims the other cells and outlines the chosen
 * one.
 */
package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * 24-cell heatmap of counts per hour. Tapping a cell selects it (tapping it again clears the
 * selection) and reports the hour to [onSelect].
 */
@Composable
fun HourlyHeatmap(
    counts: List<Long>,
    modifier: Modifier,
    onSelect: (Int) -> Unit,
) = BoxWithConstraints(modifier) {
    val compact = maxWidth < NudgeDimens.ChartCompactWidth
    val gap = 2.dp
    val cellHeight = if (compact) 14.dp else 18.dp

    // The floor of 1 keeps the division in the draw block finite when the list is empty or every
    // count is zero. For example, a max of 8 and a count of 2 give frac 0.25.
    val maxCount = (counts.maxOrNull() ?: 0L).coerceAtLeast(1L)
    val empty = MaterialTheme.colorScheme.surfaceContainerHigh
    val selectedIndex = remember { mutableStateOf<Int?>(null) }
    val full = MaterialTheme.colorScheme.primary
    val selectedColor = MaterialTheme.colorScheme.onSurface

    Column(
        modifier = Modifier.semantics(mergeDescendants = false) {
            // The description is built from counts, giving one "hour h c events" phrase per entry.
            contentDescription = counts.mapIndexed { h, c -> "hour $h $c events" }
                .joinToString(", ")
        },
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(cellHeight)
                .pointerInput(selectedIndex, onSelect) {
                    detectTapGestures { offset ->
                        val totalGap = gap.toPx() * 23
                        val cellWidth = (size.width - totalGap) / 24
                        val stride = cellWidth + gap.toPx()
                        // For example, with a width of 480px and a 4px gap, cellWidth is
                        // (480-92)/24 ≈ 16.17 and stride ≈ 20.17. A tap at x=100 gives 4.96, which
                        // is hour 4. A tap in a gap counts toward the cell on its left, and
                        // coerceIn stops a right-edge tap from yielding 24.
                        val hour = (offset.x / stride).toInt().coerceIn(0, 23)
                        val newIdx = if (selectedIndex.value == hour) null else hour
                        selectedIndex.value = newIdx
                        // onSelect receives the tapped hour whether this tap selected the cell or
                        // cleared it.
                        onSelect(hour)
                    }
                },
            onDraw = {
                val totalGapPx = gap.toPx() * 23
                val cellW = (size.width - totalGapPx) / 24
                val h = size.height
                counts.forEachIndexed { idx, count ->
                    val x = idx * (cellW + gap.toPx())
                    val frac = (count.toFloat() / maxCount.toFloat()).coerceIn(0f, 1f)

                    // Zero counts use the empty color directly. Any positive count gets a frac
                    // above 0, so it blends toward full.
                    val baseColor = if (count == 0L) {
                        empty
                    } else {
                        androidx.compose.ui.graphics.lerp(empty, full, frac)
                    }

                    // While a cell is selected, all other cells are drawn at 50% alpha.
                    val sel = selectedIndex.value
                    val color = if (sel != null && sel != idx) baseColor.copy(alpha = 0.5f) else baseColor
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(x, 0f),
                        size = Size(cellW, h),
                        cornerRadius = androidx.compose.ui.geometry.CornerRadius(4.dp.toPx(), 4.dp.toPx()),
                    )

                    if (sel == idx) {
                        // This is drawn after the fill so the 2dp outline sits on top of the cell.
                        drawRoundRect(
                            color = selectedColor,
                            topLeft = Offset(x, 0f),
                            size = Size(cellW, h),
                            cornerRadius = androidx.compose.ui.geometry.CornerRadius(
                                4.dp.toPx(),
                                4.dp.toPx(),
                            ),
                            style = Stroke(width = 2.dp.toPx()),
                        )
                    }
                }
            },
        )
        // The hour labels are one evenly spaced string, not positioned against the cells.
        Text(
            text = if (compact) "0 3 6 9 12 15 18 21" else
                "00 03 06 09 12 15 18 21",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
