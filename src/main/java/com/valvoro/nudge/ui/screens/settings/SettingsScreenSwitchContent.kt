/*
 * Fills a composable slot with a Material 3 Switch whose checked value comes from the captured
 * state and whose changes go to onContentFilterChange.
 */
package com.valvoro.nudge.ui.screens.settings

import androidx.compose.material3.SwitchKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State

class SettingsScreenSwitchContent(
    private val onContentFilterChange: (Boolean) -> Unit,
    private val contentFilterEnabled: State<Boolean>,
    private val classId: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as ComposerImpl
        // Variant 2 reads the checked value through a helper on SettingsScreenKt. Every other
        // variant reads contentFilterEnabled.value directly.
        when (classId) {
            2 -> {
                // When the low two bits of the change flags equal 2 and the composer is skipping,
                // the slot skips to its group end. For example, flags 6 (binary 110) mask to 2 and
                // skip, while flags 1 draw the switch.
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    SwitchKt.Switch(SettingsScreenKt.`SettingsScreen$lambda$10`(contentFilterEnabled), onContentFilterChange, null, false, null, composer, 0, 124)
                }
            }
            else -> {
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    SwitchKt.Switch(contentFilterEnabled.value, onContentFilterChange, null, false, null, composer, 0, 124)
                }
            }
        }
    }
}
