/*
 * Writes a captured entry string into the data store held by NudgePreferences from a coroutine,
 * with the variant number choosing which selector the shared edit block gets.
 */
package com.valvoro.nudge.ui.screens.settings

import androidx.room.Room
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.preferences.`NudgePreferences$setCustomDelayTitles$2`
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.launch

class SettingsScreenEntryLambda(
    private val scope: ContextScope,
    private val preferences: NudgePreferences,
    private val entry: String,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Each variant stores the entry through a different preferences transform
        when (classId) {
            // Variant 0 passes 1 as the edit block's selector. Every other variant passes 5.
            0 -> {
                // launch returns at once, so invoke finishes before the data store edit runs, and
                // the caller gets no sign of whether the write succeeded.
                scope.launch {
                    Room.edit(preferences.dataStore, `NudgePreferences$setCustomDelayTitles$2`(entry, null, 1))
                }
            }
            else -> {
                scope.launch {
                    Room.edit(preferences.dataStore, `NudgePreferences$setCustomDelayTitles$2`(entry, null, 5))
                }
            }
        }
    }
}
