package com.valvoro.nudge.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Feeds system clock changes (timezone change, manual time set, date change)
 * into the boundary watch, tagged with the reason.
 */
class TimeChangeReceiver(
    private val service: NudgeAccessibilityService,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        // Only these three actions reach the boundary watch; any other action returns without
        // forwarding.
        val reason = when (action) {
            Intent.ACTION_TIMEZONE_CHANGED -> "timezone_changed"
            Intent.ACTION_TIME_CHANGED -> "time_set"
            Intent.ACTION_DATE_CHANGED -> "date_changed"
            else -> return
        }
        service.boundaryWatch.onClockChanged(reason)
    }
}
