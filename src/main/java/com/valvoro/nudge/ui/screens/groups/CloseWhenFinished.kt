package com.valvoro.nudge.ui.screens.groups

import androidx.compose.runtime.MutableState
import com.valvoro.nudge.ui.screens.allapps.AllAppsEditorState
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigState
import kotlinx.coroutines.CoroutineScope

// Lambda wrapper class for GroupEditorScreen
class CloseWhenFinished(
    val onNavigateBack: () -> Unit,
    val state: MutableState<*>,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Navigates back only when the state matching kind reports finished (0 or 1) or saved
     * (others); otherwise it does nothing.
     */
    override suspend fun invoke(receiver: CoroutineScope) {
        when (kind) {
            0 -> {
                if ((state.value as GroupEditorState).isFinished) {
                    onNavigateBack()
                }
            }

            1 -> {
                if ((state.value as AllAppsEditorState).isFinished) {
                    onNavigateBack()
                }
            }

            else -> {
                if ((state.value as UnifiedAppConfigState).isSaved) {
                    onNavigateBack()
                }
            }
        }
    }
}
