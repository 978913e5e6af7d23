package com.valvoro.nudge.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.valvoro.nudge.util.CrashSafeScope
import com.valvoro.nudge.util.NudgeLogger
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * After a reboot the elapsed-time clock starts again from zero: a checkpoint opens a new segment of
 * the nuke timer under the new boot count, so the time counted before the shutdown is kept.
 */
class BootReceiver : BroadcastReceiver() {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface BootReceiverEntryPoint {
        fun nukeTimerCheckpoint(): NukeTimerCheckpoint
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return
        val entryPoint = EntryPointAccessors.fromApplication(context.applicationContext, BootReceiverEntryPoint::class.java)
        // goAsync keeps the broadcast alive until the checkpoint is written.
        val pending = goAsync()
        scope.launch {
            try {
                entryPoint.nukeTimerCheckpoint().checkpoint()
            } finally {
                pending.finish()
            }
        }
    }

    private companion object {
        val scope = CrashSafeScope.create("boot", Dispatchers.IO) { Log.w(NudgeLogger.TAG, "boot checkpoint failed", it) }
    }
}
