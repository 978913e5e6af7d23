package com.valvoro.nudge.service

import androidx.datastore.preferences.core.MutablePreferences
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.nuke.NukeClockReading
import com.valvoro.nudge.domain.nuke.NukeTimer

/**
 * Banks the nuke timer's running segment at [now] and starts a new one there, so time counted
 * before a screen-off or shutdown survives the clock restarting at boot. No stored timer, no
 * change.
 */
internal fun NukeCheckpointEdit(
    preferences: NudgePreferences,
    now: NukeClockReading,
): suspend (MutablePreferences) -> Unit = { prefs ->
    val durationMs = prefs[NudgePreferences.Keys.NUKE_TIMER_DURATION_MS]
    if (durationMs != null) {
        val timer = NukeTimer(
            durationMs,
            prefs[NudgePreferences.Keys.NUKE_TIMER_CONSUMED_MS] ?: 0L,
            prefs[NudgePreferences.Keys.NUKE_TIMER_BOOT_COUNT],
            prefs[NudgePreferences.Keys.NUKE_TIMER_SEGMENT_START_MS] ?: 0L,
        )
        preferences.writeNukeTimer(prefs, NukeTimer(durationMs, timer.countedMs(now), now.bootCount, now.elapsedMs))
    }
}
