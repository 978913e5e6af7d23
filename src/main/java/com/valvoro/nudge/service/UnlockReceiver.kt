package com.valvoro.nudge.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import kotlinx.coroutines.launch

/**
 * Receiver for `ACTION_USER_PRESENT` and `SCREEN_ON`.
 *
 * A user-present broadcast counts as an unlock. A screen-on only counts as an
 * unlock for the phone nudge when the keyguard is not locked; either way it
 * is passed on to the boundary watch.
 */
class UnlockReceiver(
    private val service: NudgeAccessibilityService,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action ?: return) {
            Intent.ACTION_USER_PRESENT -> {
                service.log.i("phone nudge unlock")
                service.phoneNudge.onUnlocked()
                service.boundaryWatch.onUnlocked()
                service.logFirstUnlockEvidence("user_present")
                // Durable first-unlock stamp, written off the main thread.
                val now = System.currentTimeMillis()
                service.serviceScope.launch {
                    val stamped = service.firstUnlockState.stampIfStale(now)
                    service.log.i("first-unlock stamp source=user_present stamped=$stamped")
                }
            }
            Intent.ACTION_SCREEN_ON -> {
                val locked = service.isKeyguardLockedNow()
                service.log.d("phone nudge screen on locked=$locked")
                // A screen-on behind a locked keyguard is not an unlock for the phone nudge, but
                // the boundary watch hears every screen-on.
                if (!locked) service.phoneNudge.onUnlocked()
                service.boundaryWatch.onScreenOn()
            }
        }
    }
}
