package com.valvoro.nudge.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import kotlinx.coroutines.launch

/**
 * Catches the orderly power-off broadcast (`ACTION_SHUTDOWN`) and runs the
 * shutdown work on the service scope.
 *
 * `goAsync()` keeps the broadcast alive past `onReceive` so the suspend work
 * can finish on the service scope; the pending result is handed to that work.
 */
class ShutdownReceiver(
    private val service: NudgeAccessibilityService,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action returns before goAsync, so the broadcast completes as usual when
        // onReceive returns.
        if (intent?.action != Intent.ACTION_SHUTDOWN) return

        // Extend the receiver's lifetime so the suspend work can finish
        // before the broadcast is completed.
        val pending = goAsync()
        service.serviceScope.launch {
            // The pending result travels with the work so the broadcast can be finished once that
            // work ends.
            shutdownOnReceive(service, pending)
        }
    }
}
