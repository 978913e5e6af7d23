/*
 * Draws a switch row for the group editor, where arity 0 draws BlockSwitchRow and any other value
 * draws LabelledSwitch.
 */
package com.valvoro.nudge.ui.screens.groups

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Lambda wrapper class for GroupEditorScreen
class GroupEditorScreenLambda1(
    val data: Boolean,
    val callback: (Boolean) -> Unit,
    @Suppress("UNUSED_PARAMETER") changed: Int,
    val arity: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (arity) {
            0 -> {
                // Both composables take the same boolean and toggle callback, so one wrapper class
                // serves both.
                BlockSwitchRow(data, callback, composer, updateChangedFlags(1))
            }
            else -> {
                LabelledSwitch(data, callback, composer, updateChangedFlags(7))
            }
        }
    }
}
