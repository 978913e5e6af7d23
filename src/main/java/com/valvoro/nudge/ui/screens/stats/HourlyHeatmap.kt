package com.valvoro.nudge.ui.screens.stats

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valvoro.nudge.domain.engine.TimeTracker.Companion.formatDuration

/**
 * Heatmap of usage per hour of the day, drawn as 24 bars with hour labels
 * underneath. Holding a bar shows that hour and its usage above the chart.
 */
@Composable
fun HourlyHeatmap(
    hourlyMs: List<Long>,
    modifier: Modifier = Modifier,
    format: (Long) -> String = { formatDuration(it) },
) {
    val primary = MaterialTheme.colorScheme.primary
    val barTrack = MaterialTheme.colorScheme.surfaceVariant
    val hitTrack = MaterialTheme.colorScheme.onSurfaceVariant
    val labelColor = MaterialTheme.colorScheme.onSurface
    // Needs exactly one value per hour, otherwise nothing is drawn.
    if (hourlyMs.size != 24) return
    // Kept at least 1 so the bar fractions never divide by zero.
    val peak = (hourlyMs.maxOrNull() ?: 0L).coerceAtLeast(1L)
    val anyUsage = hourlyMs.any { it > 0L }
    var pressed by remember { mutableStateOf<Int?>(null) }

    Column(modifier.fillMaxWidth()) {
        if (!anyUsage) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    "No usage recorded",
                    style = MaterialTheme.typography.bodySmall,
                    color = hitTrack,
                )
            }
        } else {
            pressed?.let { hour ->
                val value = hourlyMs.getOrElse(hour) { 0L }
                val hourLabel =
                    when {
                        hour == 0 -> "12am"
                        // Shows hours 13 to 23 in 12-hour form, e.g. 13 shows as "1pm".
                        hour in 1..11 -> "${hour}am"
                        hour == 12 -> "12pm"
                        else -> "${hour - 12}pm"
                    }
                Text(
                    text = "$hourLabel: ${format(value)}",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(bottom = 4.dp),
                )
            }
            Canvas(
                Modifier
                    .fillMaxWidth()
                    .height(28.dp)
                    .pointerInput(hourlyMs) {
                        awaitPointerEventScope {
                            while (true) {
                                // Taps that another handler already consumed still select a bar.
                                val down = awaitFirstDown(requireUnconsumed = false)
                                // Read on every press so the bars match the current size.
                                val w = size.width
                                val gap = 2.dp.toPx()
                                // 24 bars share the width with 23 gaps. With 310px and 2px gaps,
                                // each bar is (310 - 46) / 24 = 11px.
                                val barW = (w - gap * 23) / 24f
                                fun bucketAt(x: Float): Int =
                                    (x / (barW + gap)).toInt().coerceIn(0, 23)
                                pressed = bucketAt(down.position.x)
                                waitForUpOrCancellation()
                                // Clears on release or cancel so the label does not stick.
                                pressed = null
                            }
                        }
                    },
            ) {
                val gap = 2.dp.toPx()
                val barW = (size.width - gap * 23) / 24f
                val maxH = size.height
                // Read once so every bar in this frame uses the same selection.
                val selected = pressed
                for (i in 0 until 24) {
                    val frac = hourlyMs.getOrElse(i) { 0L }.toFloat() / peak
                    // Empty hours stay empty even when held, so only the track shows.
                    val grown = if (frac <= 0f) {
                        0f
                    } else if (selected == i) {
                        // Held bar grows a touch without disturbing the others.
                        (frac * 1.12f).coerceAtMost(1f)
                    } else {
                        frac
                    }
                    val left = i * (barW + gap)
                    // Full-height track so quiet buckets still show a mark.
                    drawRoundRect(
                        color = barTrack,
                        topLeft = Offset(left, 0f),
                        size = Size(barW, maxH),
                        cornerRadius = CornerRadius(2.dp.toPx()),
                    )
                    if (grown > 0f) {
                        val h = maxH * grown
                        drawRoundRect(
                            color = if (selected == i) labelColor else primary,
                            topLeft = Offset(left, maxH - h),
                            size = Size(barW, h),
                            cornerRadius = CornerRadius(2.dp.toPx()),
                        )
                    }
                }
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Five ticks evenly spaced, from midnight to the following midnight.
                val ticks = listOf("12am", "6am", "12pm", "6pm", "12am")
                for (label in ticks) {
                    Text(
                        label,
                        style = MaterialTheme.typography.labelSmall,
                        fontSize = 9.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
