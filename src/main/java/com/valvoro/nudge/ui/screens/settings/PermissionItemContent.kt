/*
 * Wraps a permission row as a two-argument callable that renders PermissionItem with the captured
 * title, description, granted flag, icon and action when called with a composer.
 */
package com.valvoro.nudge.ui.screens.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

class PermissionItemContent(
    private val title: String,
    private val description: String,
    private val granted: Boolean,
    private val icon: ComposableLambdaImpl,
    private val action: () -> Unit,
    private val changed: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        // The second argument is ignored. Bit 0 is forced on in the captured changed flags before
        // they are updated: changed 4 becomes 5, and 5 stays 5.
        return PermissionItem(title, description, granted, icon, action, p1 as ComposerImpl, AnchoredGroupPath.updateChangedFlags(changed or 1))
    }
}
