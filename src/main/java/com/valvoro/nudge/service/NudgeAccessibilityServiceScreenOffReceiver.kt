/*
 * Handles screen-off broadcasts by notifying the passthrough manager, hiding overlays and closing
 * the open phone-use segment under the phoneNudge lock. It then checkpoints the nuke timer
 * asynchronously on the service scope.
 */
package com.valvoro.nudge.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.launch

class NudgeAccessibilityServiceScreenOffReceiver(
    private val service: NudgeAccessibilityService,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != Intent.ACTION_SCREEN_OFF) return

        service.entryPoint.passthroughManager().onScreenOff(service.sittingClock())
        // Hide all overlays on screen-off.
        service.hideAllOverlays()
        // Close the running phone-use segment and remember when the screen went off.
        synchronized(service.phoneNudge) {
            service.phoneNudge.cancelSchedule()
            // With no open segment nothing changes. Otherwise a segment started at 1,000 and
            // closed at 5,000 adds 4,000 ms and records 5,000 as offAtMs.
            service.phoneNudge.segmentStartMs?.let { startedAt ->
                val now = service.phoneNudge.clock()
                service.phoneNudge.accumulatedMs += now - startedAt
                service.phoneNudge.segmentStartMs = null
                service.phoneNudge.offAtMs = now
            }
        }
        service.serviceScope.launch {
            service.nukeTimerCheckpoint.checkpoint()
        }
    }
}
