/*
 * Renders RemovedByYouSection with the removed list, the expanded flag, a callback with no
 * argument and a one-argument callback.
 */
package com.valvoro.nudge.ui.screens.groups

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Lambda wrapper class for GroupEditorScreen
class GroupEditorScreenLambda19(
    val data: List<*>,
    val expanded: Boolean,
    val callback: () -> Unit,
    val secondCallback: Function1<*, *>,
    @Suppress("UNUSED_PARAMETER") changed: Int,
    val arity: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Performs no skip check and passes the section's arguments straight through.
        RemovedByYouSection(
            data,
            expanded,
            callback,
            secondCallback,
            composer,
            updateChangedFlags(1),
        )
    }
}
