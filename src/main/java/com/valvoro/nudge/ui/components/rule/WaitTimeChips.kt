/*
 * Shows chips for picking a wait time in seconds. The caller owns the value: each pick goes out
 * through onSelect, and which chip is selected depends only on the seconds argument. With no
 * label, only the presets appear in one row. With a label, a wrapping row adds a custom chip that
 * opens a dialog.
 */
package com.valvoro.nudge.ui.components.rule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.components.CustomTimeDialog

/**
 * The order here sets the chip order. Any value not in this list counts as custom, so 45 selects
 * the custom chip, which reads "45s".
 */
internal val WAIT_TIME_PRESETS = listOf(5, 15, 30, 60)

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun WaitTimeChips(
    seconds: Int,
    onSelect: (Int) -> Unit,
    label: String? = null,
) {
    // A null label switches to the compact mode, and the early return skips the dialog state.
    if (label == null) {
        // Simple preset row without a custom option
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            WAIT_TIME_PRESETS.forEach { sec ->
                FilterChip(
                    selected = seconds == sec,
                    onClick = { onSelect(sec) },
                    label = { Text("${sec}s") },
                )
            }
        }
        return
    }

    // Preset chips plus a custom value dialog
    val isCustom = seconds !in WAIT_TIME_PRESETS
    val showDialog = remember { mutableStateOf(false) }

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        WAIT_TIME_PRESETS.forEach { sec ->
            FilterChip(
                selected = seconds == sec,
                onClick = { onSelect(sec) },
                label = { Text("${sec}s") },
            )
        }
        // Clicking only opens the dialog and does not call onSelect.
        FilterChip(
            selected = isCustom,
            onClick = { showDialog.value = true },
            label = {
                Text(if (isCustom) "${seconds}s" else "Custom")
            },
        )
    }

    if (showDialog.value) {
        // The dialog starts at the current value, with 1 and 300 as its bounds. Confirming reports
        // the value and closes the dialog; dismissing closes it without reporting.
        CustomTimeDialog(
            title = label,
            label = "Seconds",
            initialMinutes = seconds,
            minMinutes = 1,
            maxMinutes = 300,
            onConfirm = { onSelect(it); showDialog.value = false },
            onDismiss = { showDialog.value = false },
            unit = "seconds",
        )
    }
}
