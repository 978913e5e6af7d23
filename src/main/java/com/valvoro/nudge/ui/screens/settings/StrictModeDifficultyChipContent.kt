/*
 * Renders StrictModeDifficultyChip with the captured label, difficulty, enabled flag and onChange
 * callback when called with a composer.
 */
package com.valvoro.nudge.ui.screens.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class StrictModeDifficultyChipContent(
    private val label: String,
    private val difficulty: Int,
    private val enabled: Boolean,
    private val onChange: (Boolean) -> Unit,
    unused: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        // The second argument is ignored, and the change flags always come from the fixed value
        // 55.
        return StrictModeDifficultyChip(label, difficulty, enabled, onChange, p1 as ComposerImpl, AnchoredGroupPath.updateChangedFlags(55))
    }
}
