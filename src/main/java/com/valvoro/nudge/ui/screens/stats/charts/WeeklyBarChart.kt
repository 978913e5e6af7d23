/*
 * Draws screen-time totals as rounded bars, each over a full-height track, in equal slots above a
 * DayAxisLabels row that splits the width the same way. A tap becomes a slot index handed to the
 * caller, which owns the selection and passes it back as selectedIndex for dimming.
 */
package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.domain.engine.TimeTracker

/**
 * Screen time per day as bars scaled to the week's largest day; tapping a bar reports its index.
 * The selected day is drawn at full strength, the others dimmed.
 */
@Composable
fun WeeklyBarChart(
    data: List<DayData>,
    selectedIndex: Int?,
    onDayTapped: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val primary = MaterialTheme.colorScheme.primary
    val track = MaterialTheme.colorScheme.surfaceVariant
    // Empty data gives 0, and the floor of 1 keeps the height ratio defined when every total is
    // zero, so all bars draw empty.
    val maxMs = (data.maxOfOrNull { it.totalMs } ?: 0L).coerceAtLeast(1L)
    // Lets the running tap detector call the newest callback without restarting when only the
    // lambda changes.
    val currentOnDayTapped by rememberUpdatedState(onDayTapped)
    Column(modifier = modifier.fillMaxWidth()) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .semantics {
                    contentDescription = data.joinToString { "${it.label}: ${TimeTracker.formatDuration(it.totalMs)}" }
                }
                .pointerInput(data.size) {
                    // The detector restarts only when data.size changes, which is the value the
                    // slot width depends on.
                    detectTapGestures { offset ->
                        if (data.isNotEmpty()) {
                            val slot = size.width.toFloat() / data.size
                            // Example: 700 px over 7 days gives 100 px slots, so a tap at x = 350
                            // is index 3. A tap exactly on the right edge would give 7, so it is
                            // clamped to 6.
                            currentOnDayTapped((offset.x / slot).toInt().coerceIn(0, data.size - 1))
                        }
                    }
                },
        ) {
            // With no data nothing is drawn, which also avoids dividing by a zero count.
            if (data.isEmpty()) return@Canvas
            val slot = size.width / data.size
            val barWidth = slot / 2f
            // Each bar is half its slot wide and centered in it. With 100 px slots, bar 2 starts
            // at 200 + 25 = 225 px.
            data.forEachIndexed { index, day ->
                val left = slot * index + (slot - barWidth) / 2f
                drawRoundRect(track, Offset(left, 0f), Size(barWidth, size.height), CornerRadius(4.dp.toPx()))
                // Bars rise from the bottom in proportion to the week's largest day: 3 h against a
                // 6 h maximum fills half the height.
                val h = size.height * (day.totalMs.toFloat() / maxMs)
                // With no selection every bar is drawn at full alpha.
                val alpha = if (selectedIndex == null || selectedIndex == index) 1f else 0.45f
                drawRoundRect(primary.copy(alpha = alpha), Offset(left, size.height - h), Size(barWidth, h), CornerRadius(4.dp.toPx()))
            }
        }
        DayAxisLabels(data.map { it.label }, selectedIndex)
    }
}
