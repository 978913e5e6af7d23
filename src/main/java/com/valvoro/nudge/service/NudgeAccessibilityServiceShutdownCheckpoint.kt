package com.valvoro.nudge.service

import android.content.BroadcastReceiver

/** Checkpoints the nuke timer, then finishes the pending broadcast whether or not the checkpoint fails. */
suspend fun NudgeAccessibilityService.checkpointThenFinish(pending: BroadcastReceiver.PendingResult) {
    try {
        nukeTimerCheckpoint.checkpoint()
    } finally {
        // Runs even if the checkpoint throws, so the broadcast is always released.
        pending.finish()
    }
}

/** The shutdown broadcast's work, run on the service scope by [ShutdownReceiver]. */
internal suspend fun shutdownOnReceive(service: NudgeAccessibilityService, pending: BroadcastReceiver.PendingResult) =
    service.checkpointThenFinish(pending)
