package com.valvoro.nudge.ui.screens.settings

import androidx.compose.runtime.MutableState

/**
 * Click handler that writes a fixed Boolean into the shared state, chosen by classId.
 */
class SetFlagAction(
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Variant 0 clears the flag, every other variant sets it
        when (classId) {
            0 -> state.value = false
            else -> state.value = true
        }
    }
}
