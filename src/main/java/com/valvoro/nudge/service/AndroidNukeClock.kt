package com.valvoro.nudge.service

import android.content.Context
import android.os.SystemClock
import android.provider.Settings

import com.valvoro.nudge.domain.nuke.NukeClock
import com.valvoro.nudge.domain.nuke.NukeClockReading

/**
 * Clock source backed by the platform.
 *
 * - `elapsedMs` is [android.os.SystemClock.elapsedRealtime], the monotonic time since boot.
 * - `bootCount` is the `Settings.Global.BOOT_COUNT` value read as an Int, or null when it
 *   can't be read.
 */
class AndroidNukeClock(
    private val context: Context,
) : NukeClock {
    override fun now(): NukeClockReading = NukeClockReading(
        elapsedMs = SystemClock.elapsedRealtime(),
        bootCount = try {
            // getInt throws when the setting is absent. Any failure yields a null bootCount
            // instead of failing now(); elapsedRealtime restarts each boot.
            Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
        } catch (_: Exception) {
            null
        },
    )
}
