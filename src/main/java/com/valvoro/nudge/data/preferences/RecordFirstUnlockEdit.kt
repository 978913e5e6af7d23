package com.valvoro.nudge.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.valvoro.nudge.data.preferences.NudgePreferences.Keys
import java.time.ZoneId
import kotlin.jvm.internal.Ref

// Records the first unlock of the current logical day; a missing, future or
// stale stamp is replaced with nowMs in the same edit.
internal fun recordFirstUnlockEdit(
    result: Ref.ObjectRef<FirstUnlockStamp>,
    nowMs: Long,
    zone: ZoneId,
): suspend (MutablePreferences) -> Unit = { prefs ->
    val dayStartMinute = prefs[Keys.DAY_START_MINUTE] ?: 4 * 60
    val recorded = prefs[Keys.FIRST_UNLOCK_AT] ?: 0L
    val currentDayStart = startOf(nowMs.logicalDayDate(dayStartMinute, zone), dayStartMinute, zone)
    result.element = if (recorded <= 0L || recorded > nowMs || recorded < currentDayStart) {
        // recorded <= 0 also covers the 0L default when no stamp is stored yet.
        prefs[Keys.FIRST_UNLOCK_AT] = nowMs
        FirstUnlockStamp(dayStartMinute, nowMs, true)
    } else {
        // The stored stamp is kept; written = false tells the caller nothing was written.
        FirstUnlockStamp(dayStartMinute, recorded, false)
    }
}
