package com.valvoro.nudge.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.valvoro.nudge.MainActivity
import com.valvoro.nudge.util.NudgeLogger
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Foreground service that keeps the process, and with it the monitoring, alive while protection is
 * on. It shows one ongoing notification and does no blocking of its own.
 */
class NudgeMonitorService : Service() {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface MonitorEntryPoint {
        fun monitorLogger(): NudgeLogger
    }

    private val log by lazy {
        EntryPointAccessors.fromApplication(applicationContext, MonitorEntryPoint::class.java)
            .monitorLogger().tagged("Monitor")
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createChannel(this)
        // A refused start (background start limits) is logged and not counted as running, so
        // MainActivity retries on resume.
        val refused = tryStartForeground { startForeground(NOTIFICATION_ID, notification()) }
        refused?.let { log.w("startForeground refused", it) }
        running = refused == null
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    private fun notification() = NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_lock_idle_lock)
        .setContentTitle("Nudge is protecting you")
        .setContentText("Blocking and delays are on.")
        .setOngoing(true)
        .setContentIntent(
            PendingIntent.getActivity(
                this,
                3,
                Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE,
            )
        )
        .build()

    companion object {
        private const val CHANNEL_ID = "nudge_monitor"
        private const val NOTIFICATION_ID = 1

        @Volatile
        private var running = false

        fun isRunning(): Boolean = running

        fun start(context: Context) {
            context.startForegroundService(Intent(context, NudgeMonitorService::class.java))
        }

        /** Starts the service when monitoring should be on, stops it when it should be off. */
        fun sync(context: Context, active: Boolean) {
            if (active) {
                if (!running) start(context)
            } else {
                context.stopService(Intent(context, NudgeMonitorService::class.java))
            }
        }

        private fun createChannel(context: Context) {
            val channel = NotificationChannel(CHANNEL_ID, "Protection status", NotificationManager.IMPORTANCE_MIN)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }
}
