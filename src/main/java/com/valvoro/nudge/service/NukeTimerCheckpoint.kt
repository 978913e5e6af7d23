package com.valvoro.nudge.service

import androidx.datastore.preferences.core.edit

import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.nuke.NukeClock

/**
 * Persists the nuke clock's current reading as a checkpoint in the
 * preferences data store.
 */
class NukeTimerCheckpoint(
    private val preferences: NudgePreferences,
    private val clock: NukeClock,
) {
    suspend fun checkpoint() {
        // The clock is read before the edit starts, so the stored value marks the call, not when
        // the write lands.
        val now = clock.now()
        preferences.dataStore.edit(NukeCheckpointEdit(preferences, now))
    }
}
