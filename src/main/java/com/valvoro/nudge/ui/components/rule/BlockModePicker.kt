/*
 * Shows a row of selectable block-mode chips and reports a tap back through onSelect. The caller
 * owns the selection and passes it back in as selected. MIRROR is the only mode that adds a camera
 * note under the row.
 */
package com.valvoro.nudge.ui.components.rule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.ui.components.blockModeLabel

/** Modes offered by [BlockModePicker], in display order. */
val BLOCKING_MODES = listOf(
    BlockMode.HARD_BLOCK,
    BlockMode.DELAY,
    BlockMode.HOLD,
    BlockMode.BREATHING,
    BlockMode.MIRROR,
)

/**
 * Mode picker laid out as a wrapping row of pills. MIRROR adds a camera note
 * beneath the pills.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BlockModePicker(
    selected: BlockMode,
    onSelect: (BlockMode) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Read unconditionally, before the layout, so its position in the composition does not change
    // when the selected mode does.
    val cameraAccess: MirrorCameraAccess = rememberMirrorCameraAccess()
    Column(modifier = modifier.fillMaxWidth()) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            for (candidate in BLOCKING_MODES) {
                val mode: BlockMode = candidate
                // selected === mode compares references, so a pill shows as selected only when the
                // caller passes the same instance listed in BLOCKING_MODES; each pill's lambda
                // captures its own mode.
                ModePill(mode = mode, selected = selected === mode, enabled = enabled, onClick = { onSelect.invoke(mode) })
            }
        }
        if (selected === BlockMode.MIRROR) {
            MirrorCameraNote(cameraAccess)
        }
    }
}

@Composable
fun ModePill(
    mode: BlockMode,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // With enabled false the chip ignores clicks, so every pill is locked together.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(blockModeLabel(mode)) },
        enabled = enabled,
    )
}
