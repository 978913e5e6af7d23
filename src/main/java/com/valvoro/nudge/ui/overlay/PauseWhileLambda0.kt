package com.valvoro.nudge.ui.overlay

import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigViewModel
import com.valvoro.nudge.ui.screens.groups.GroupRuleForm

// Ids 0 and 1 move a gated lifecycle owner's flag and re-sync it; any other id
// toggles the app config's schedule, filling in all days if none were picked yet.
internal class PauseWhileLambda0(
    private val classId: Int,
    private val f0: Any,
    private val f1: Boolean
) : () -> Unit {
    /**
     * Ids 0 and 1 share one path; only f1, the target flag value, tells them apart.
     */
    override fun invoke() {
        when (classId) {
            0, 1 -> {
                val owner = f0 as GatedLifecycleOwner
                // Writes and re-syncs only on an actual change, so repeating the same value does
                // nothing.
                if (owner.flag != f1) {
                    owner.flag = f1
                    owner.sync()
                }
            }
            else -> {
                val viewModel = f0 as UnifiedAppConfigViewModel
                val state = viewModel._uiState.value
                viewModel._uiState.value = state.copy(
                    scheduleEnabled = f1,
                    scheduleDays = if (f1 && !state.scheduleDaysTouched) {
                        GroupRuleForm.ALL_DAYS
                    } else {
                        state.scheduleDays
                    }
                )
                viewModel.refreshFirstUnlockHints()
            }
        }
    }
}
