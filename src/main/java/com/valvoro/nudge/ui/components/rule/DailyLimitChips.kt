/*
 * Renders a daily time-limit picker as a wrapping row of preset chips plus a Custom chip, and
 * reports the chosen minute count through onSelect. The caller owns the value: chips only show
 * selection by comparing against minutes, so the UI changes only after the caller feeds a new
 * value back. Only the dialog's visibility is kept here.
 */
package com.valvoro.nudge.ui.components.rule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp

import com.valvoro.nudge.ui.components.CustomTimeDialog

/**
 * Each pair is the minute value passed to onSelect and matched for selection, then the chip label.
 */
val DAILY_LIMIT_PRESETS = listOf(
    15 to "15m",
    30 to "30m",
    60 to "1h",
    120 to "2h",
)

@Composable
fun DailyLimitChips(
    minutes: Int,
    onSelect: (Int) -> Unit,
    label: String,
) {
    // Remembered so the dialog stays open across recompositions until confirm or dismiss resets
    // it.
    var showDialog by remember { mutableStateOf(false) }
    // A value matching none of the presets was set through the custom dialog
    val isCustom = DAILY_LIMIT_PRESETS.none { it.first == minutes }

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        DAILY_LIMIT_PRESETS.forEach { (presetMinutes, presetLabel) ->
            FilterChip(
                selected = presetMinutes == minutes,
                onClick = { onSelect(presetMinutes) },
                label = { Text(presetLabel) },
            )
        }
        // Tapping Custom only opens the dialog and never calls onSelect itself, so the selection
        // stays unchanged until a value is confirmed.
        FilterChip(
            selected = isCustom,
            onClick = { showDialog = true },
            label = { Text("Custom") },
        )
    }

    if (showDialog) {
        // Opens at the current value even when it is a preset; a confirmed value such as 90
        // matches no preset, so Custom becomes the selected chip.
        CustomTimeDialog(
            title = label,
            label = "Minutes",
            initialMinutes = minutes,
            minMinutes = 1,
            maxMinutes = 480,
            onConfirm = { totalMinutes ->
                onSelect(totalMinutes)
                showDialog = false
            },
            onDismiss = { showDialog = false },
        )
    }
}
