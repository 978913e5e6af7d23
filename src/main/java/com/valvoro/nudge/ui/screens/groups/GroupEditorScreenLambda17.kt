/*
 * Draws CategoryChips for the given list of strings and passes the callback that receives a
 * string.
 */
package com.valvoro.nudge.ui.screens.groups

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Lambda wrapper class for GroupEditorScreen
class GroupEditorScreenLambda17(
    val data: ArrayList<String>,
    val callback: (String) -> Unit,
    @Suppress("UNUSED_PARAMETER") changed: Int,
    val arity: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Recomposes CategoryChips on every call, with no skip check of its own.
        CategoryChips(data, callback, composer, updateChangedFlags(1))
    }
}
