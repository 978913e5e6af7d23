package com.valvoro.nudge.ui.components.rule

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

/**
 * Hour and minute as two tappable numbers: a tap on the hour steps it by one, a tap on the minutes
 * steps them by 15, each wrapping without carrying into the other.
 */
@Composable
fun TimeSelector(hour: Int, minute: Int, onTimeChanged: (Int, Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = { onTimeChanged((hour + 1) % 24, minute) }) {
            Text("%02d".format(hour), style = MaterialTheme.typography.titleMedium)
        }
        Text(":", style = MaterialTheme.typography.titleMedium)
        TextButton(onClick = { onTimeChanged(hour, (minute + 15) % 60) }) {
            Text("%02d".format(minute), style = MaterialTheme.typography.titleMedium)
        }
    }
}
