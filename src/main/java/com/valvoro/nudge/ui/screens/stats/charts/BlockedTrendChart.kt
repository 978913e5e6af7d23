/*
 * Draws nudge counts as paired bars, one equal-width slot per day: a faded primary bar for blocks
 * sits left of each slot's center and a secondary bar for walk-aways sits right of it, both scaled
 * against the largest single count. With no days, or only zero counts, a placeholder text takes
 * the chart's place. A tap's x position is mapped to a slot index and handed to the callback. The
 * chosen day stays at full strength while the others are dimmed, and the same index is passed to
 * DayAxisLabels.
 */
package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A selectedDayIndex outside the days' range counts as no selection, and a null onDaySelected
 * leaves the chart without tap handling.
 */
@Composable
fun BlockedTrendChart(
    days: List<TrendDay>,
    modifier: Modifier = Modifier,
    selectedDayIndex: Int? = null,
    onDaySelected: ((Int) -> Unit)? = null,
    height: Dp = 80.dp,
    showLegend: Boolean = true,
) {
    val primary = MaterialTheme.colorScheme.primary
    val secondary = MaterialTheme.colorScheme.secondary
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant

    // Nothing to chart when there are no days or every day is zero.
    if (days.isEmpty() || days.all { day -> day.blockedCount == 0 && day.walkedAwayCount == 0 }) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .height(height),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = "No nudges yet",
                style = MaterialTheme.typography.bodySmall,
                color = onSurfaceVariant,
            )
        }
        // Returning here leaves out the canvas, axis labels and legend; the placeholder keeps the
        // chart's height.
        return
    }

    // Floor at 1 so bar heights never divide by zero.
    val maxValue = days.maxOf { day -> maxOf(day.blockedCount, day.walkedAwayCount) }.coerceAtLeast(1)
    // An out-of-range index becomes null, so every bar is drawn at full strength instead of all
    // being dimmed.
    val selected = selectedDayIndex?.takeIf { it in days.indices }
    val totalDays = days.size
    // Read the latest selection callback without restarting the pointer input.
    val currentOnDaySelected by rememberUpdatedState(onDaySelected)

    Column(modifier = modifier.fillMaxWidth()) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .semantics {
                    contentDescription = days.joinToString { day ->
                        "${day.label}: ${day.blockedCount} blocked, ${day.walkedAwayCount} walked away"
                    }
                }
                .then(
                    if (onDaySelected == null) {
                        Modifier
                    } else {
                        // Keyed on totalDays, so the tap handler restarts when the number of days
                        // changes; the slot width is read from the current size at each tap.
                        Modifier.pointerInput(totalDays) {
                            detectTapGestures { offset ->
                                val slotWidth = size.width.toFloat() / totalDays
                                // Example: width 700 px and 7 days give 100 px slots, and a tap at
                                // x 350 selects index 3; a tap at x 700 gives 7, which coerceIn
                                // clamps to 6.
                                val index = (offset.x / slotWidth).toInt().coerceIn(0, totalDays - 1)
                                currentOnDaySelected?.invoke(index)
                            }
                        }
                    },
                ),
        ) {
            val slotWidth = size.width / totalDays
            // Each bar is a quarter slot wide; blocked covers centerX - barWidth to centerX and
            // walked-away covers centerX to centerX + barWidth, so the pair fills the slot's
            // middle half.
            val barWidth = slotWidth / 4f
            days.forEachIndexed { index, day ->
                val centerX = slotWidth * index + slotWidth / 2f
                // Only with a selection are the other days drawn at half their alpha.
                val dim = if (selected == null || selected == index) 1f else 0.5f

                // Example: with maxValue 4, two blocks fill half the canvas height; y runs down
                // from the top, so the top edge is size.height - height and bars rise from the
                // bottom.
                val blockedHeight = (day.blockedCount.toFloat() / maxValue) * size.height
                drawRect(
                    color = primary.copy(alpha = 0.45f * dim),
                    topLeft = Offset(centerX - barWidth, size.height - blockedHeight),
                    size = Size(barWidth, blockedHeight),
                )

                val walkedHeight = (day.walkedAwayCount.toFloat() / maxValue) * size.height
                drawRect(
                    color = secondary.copy(alpha = dim),
                    topLeft = Offset(centerX, size.height - walkedHeight),
                    size = Size(barWidth, walkedHeight),
                )
            }
        }
        DayAxisLabels(days.map { it.label }, selected)
        if (showLegend) {
            // Legend
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Same colors as the bars at full strength, without any dimming.
                LegendSwatch(color = primary.copy(alpha = 0.45f), label = "Blocked")
                Text("   ", style = MaterialTheme.typography.labelSmall)
                LegendSwatch(color = secondary, label = "Walked Away")
            }
        }
    }
}

@Composable
fun LegendSwatch(color: Color, label: String) {
    // Empty content, so the Surface only paints an 8 dp circle in the given color.
    Surface(
        modifier = Modifier.size(8.dp),
        shape = CircleShape,
        color = color,
    ) {}
    Text(
        text = " $label",
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp,
    )
}
