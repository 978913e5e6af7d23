/*
 * Writes one setting into a preferences edit, where kind picks the key and how the value is
 * bounded; any unlisted kind writes the challenge length unchanged.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.datastore.preferences.core.MutablePreferences

import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.nuke.NukeTimer

class ExtraAppsLambda(private val minutes: Int, private val kind: Int) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // For example, kind 3 with 45 stores 30, and with 2 stores 5.
        when { kind == 3 -> prefs[NudgePreferences.Keys.PHONE_NUDGE_PAUSE_SECONDS] = minutes.coerceIn(5, 30)
              kind == 4 -> prefs[NudgePreferences.Keys.PHONE_NUDGE_THRESHOLD_MINUTES] = minutes.coerceIn(5, 180)
              // Kind 1 stores the value unchanged; kind 2 keeps only listed timer choices.
              kind == 1 || kind == 2 -> {
              val key = if (kind == 1) NudgePreferences.Keys.DAY_START_MINUTE else NudgePreferences.Keys.NUKE_TIMER_CHOICE_MINUTES
              // A nuke timer value that is not one of the choices is stored as 0
              val v = if (kind == 1) minutes else if (minutes.let { t -> NukeTimer.CHOICES_MINUTES.any { it == t } }) minutes else 0
              prefs[key] = v
              }
              else -> prefs[NudgePreferences.Keys.STRICT_MODE_CHALLENGE_LENGTH] = minutes
        }
        }
}
