package com.valvoro.nudge.ui.screens.config

import com.valvoro.nudge.domain.model.BlockMode

/** Writes a toggle or slider change straight into the view model's UI state. */
internal class UnifiedAppConfigStateCallback(
    private val viewModel: UnifiedAppConfigViewModel,
    val classId: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // classId 0 expects a Boolean and any other id a Float; a value of another type throws
        // ClassCastException.
        when (classId) {
            0 -> {
                val enabled = value as Boolean
                val state = viewModel._uiState.value
                // Turning blocking back on restores the last used mode
                viewModel._uiState.value = state.copy(
                  blockingMode = if (enabled) state.lastBlockingMode else BlockMode.NONE,
                )
            }
            else -> {
                // The slider reports a Float; toInt truncates, so 2.7f sets 2 blocks.
                val blocks = (value as Float).toInt()
                viewModel._uiState.value = viewModel._uiState.value.copy(desiredBlocks = blocks)
            }
        }
    }
}
