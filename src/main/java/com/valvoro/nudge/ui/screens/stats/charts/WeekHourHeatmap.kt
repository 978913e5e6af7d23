/*
 * Renders a grid of counts as one row per outer list entry: a fixed-width weekday label, then a
 * canvas of rounded cells laid out as 24 hour columns. Each cell's opacity scales against one
 * maximum taken over the whole grid, so shades compare across days as well as hours.
 */
package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Blocks by weekday (rows, Monday first) and hour (columns); darker cells had more blocks.
 */
@Composable
fun WeekHourHeatmap(heatmap: List<List<Int>>, modifier: Modifier = Modifier) {
    val primary = MaterialTheme.colorScheme.primary
    val empty = MaterialTheme.colorScheme.surfaceVariant
    // The floor of 1 keeps the alpha division defined when the grid is empty or all zeros. Zero
    // cells use the empty color anyway.
    val maxCount = (heatmap.flatten().maxOrNull() ?: 0).coerceAtLeast(1)
    val days = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
    Column(modifier = modifier.fillMaxWidth()) {
        heatmap.forEachIndexed { day, hours ->
            Row {
                // Rows past the seventh get a blank label instead of throwing.
                Text(
                    days.getOrElse(day) { "" },
                    modifier = Modifier.width(32.dp),
                    style = MaterialTheme.typography.labelSmall,
                    fontSize = 9.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Canvas(modifier = Modifier.fillMaxWidth().height(12.dp)) {
                    val gap = 1.dp.toPx()
                    // Splits the width into 24 cells with 23 one-dp gaps between them. Example:
                    // 240 px wide with 1 px gaps gives (240 - 23) / 24 ≈ 9.04 px per cell.
                    val cell = (size.width - gap * 23) / 24f
                    hours.forEachIndexed { hour, count ->
                        val color = if (count > 0) primary.copy(alpha = 0.15f + 0.85f * count / maxCount) else empty
                        // Subtracting the gap from the row height leaves a one-dp space between
                        // stacked weekday rows.
                        drawRoundRect(color, Offset(hour * (cell + gap), 0f), Size(cell, size.height - gap), CornerRadius(2.dp.toPx()))
                    }
                }
            }
        }
    }
}
