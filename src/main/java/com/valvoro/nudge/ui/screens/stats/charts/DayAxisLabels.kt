/*
 * Called by BlockedTrendChart and WeeklyBarChart with their own selection index. The labels line
 * up under the bars because both sides split the width evenly by day count.
 */
package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Day labels under a chart's bars, one per slot; the selected day's label is bold. */
@Composable
fun DayAxisLabels(labels: List<String>, selectedIndex: Int?) {
    // Every label gets weight 1, so seven labels each take a seventh of the row, the same slot
    // width the charts use for their bars. A null or out-of-range selectedIndex matches no index,
    // so no label is bold.
    Row(modifier = Modifier.fillMaxWidth().padding(top = 4.dp)) {
        labels.forEachIndexed { index, label ->
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = if (index == selectedIndex) FontWeight.Bold else FontWeight.Normal,
                color = if (index == selectedIndex) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
