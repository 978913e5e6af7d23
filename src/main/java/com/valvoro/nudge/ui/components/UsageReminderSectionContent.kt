/*
 * Lets Compose re-run UsageReminderSection with its original arguments when that scope is
 * invalidated.
 */
package com.valvoro.nudge.ui.components

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/** Restart lambda that recomposes [UsageReminderSection] with the captured arguments. */
internal class UsageReminderSectionContent(
    private val enabled: Boolean,
    private val title: String,
    private val iconRes: Int?,
    private val checked: Boolean,
    private val onToggle: (Any?) -> Any?,
    private val onClick: (Any?) -> Any?,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The arguments are the constructor values captured when the restart lambda was made, so
        // every restart reuses them.
        UsageReminderSection(enabled, title, iconRes, checked, onToggle, onClick, composer, AnchoredGroupPath.updateChangedFlags(524288 or 1048576 or 1))
    }
}
