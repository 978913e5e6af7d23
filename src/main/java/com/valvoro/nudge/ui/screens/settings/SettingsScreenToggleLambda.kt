/*
 * Launches a coroutine on the captured scope that writes the enabled flag to preferences through a
 * shared suspend block, with the variant choosing the block's selector.
 */
package com.valvoro.nudge.ui.screens.settings

import com.valvoro.nudge.data.preferences.NudgePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch

class SettingsScreenToggleLambda(
    private val scope: ContextScope,
    private val preferences: NudgePreferences,
    private val enabled: Boolean,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Each variant launches a different preference write for the toggle
        when (classId) {
            // The variants map to selectors 0 to 6, 1 to 5, 2 to 7, and any other value to 4.
            // SettingsScreenSectionLambda uses these variants for its four locked toggles.
            0 -> {
                // launch returns immediately, so invoke does not wait for the preference write to
                // finish.
                scope.launch(block = `PhoneNudgeRowKt$PhoneNudgeRow$3$1$1$1`(preferences, enabled, null, 6) as suspend CoroutineScope.() -> Unit)
            }
            1 -> {
                scope.launch(block = `PhoneNudgeRowKt$PhoneNudgeRow$3$1$1$1`(preferences, enabled, null, 5) as suspend CoroutineScope.() -> Unit)
            }
            2 -> {
                scope.launch(block = `PhoneNudgeRowKt$PhoneNudgeRow$3$1$1$1`(preferences, enabled, null, 7) as suspend CoroutineScope.() -> Unit)
            }
            else -> {
                scope.launch(block = `PhoneNudgeRowKt$PhoneNudgeRow$3$1$1$1`(preferences, enabled, null, 4) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
