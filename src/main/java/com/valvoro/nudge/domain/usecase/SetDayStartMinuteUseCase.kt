package com.valvoro.nudge.domain.usecase

import androidx.datastore.preferences.core.edit

import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.RuleSnapshots

import kotlinx.coroutines.flow.first

/**
 * Updates the day-start time (minutes from midnight).
 *
 * [execute] writes immediately (used when no gate applies). [requiresUnlock] tells whether the
 * change must be gated: when any enabled rule has a first-unlock wait and Strict Mode is on,
 * changing the day-start time is gated behind the challenge, since shifting it is a schedule change.
 */
class SetDayStartMinuteUseCase(
    private val preferences: NudgePreferences,
    private val snapshots: RuleSnapshots,
) {
    suspend fun execute(minute: Int) {
        // Minutes from midnight are kept in 0..1439, so 1500 is stored as 1439 and -5 as 0.
        val clamped = minute.coerceIn(0, 23 * 60 + 59)
        preferences.dataStore.edit { it[NudgePreferences.Keys.DAY_START_MINUTE] = clamped }
    }

    /** True when changing the day-start time to [minute] must be gated. */
    suspend fun requiresUnlock(minute: Int): Boolean {
        val current = preferences.dayStartMinute.first()
        // Returning to the stored time is never gated, even in Strict Mode.
        if (current == minute) return false // no-op: editing back never gates
        // Only enabled rules with a first-unlock wait make the day-start time a gated setting.
        val withFirstUnlock = snapshots.enabledRules().any { it.firstUnlockMinutes != null }
        return preferences.isStrictModeEnabled.first() && withFirstUnlock && current != minute
    }
}
