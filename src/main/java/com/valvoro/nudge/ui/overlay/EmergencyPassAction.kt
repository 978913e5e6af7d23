package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextAlign
import com.valvoro.nudge.domain.engine.TimeTracker.Companion.formatDuration

/**
 * The daily emergency pass: a button while it can be used, the time to the next one once it is
 * used up, nothing while it is locked.
 */
@Composable
fun EmergencyPassAction(
    canUseEmergencyPass: Boolean,
    emergencyLocked: Boolean,
    nextPassMs: Long,
    onUseEmergencyPass: () -> Unit,
) {
    if (emergencyLocked) return
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        if (canUseEmergencyPass) {
            TextButton(onClick = onUseEmergencyPass) { Text("Use emergency pass") }
            Row { UsageHintLabel() }
        } else {
            Row {
                Text(
                    text = "Daily pass used \u00b7 next in ${formatDuration(nextPassMs)}",
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
