/*
 * Shows one high-importance alert whose title and body depend on which ProtectionFault is passed
 * in, and removes it on request. notify first registers the channel, then builds the notification
 * and posts it under a fixed id. Because of that fixed id, a newer fault replaces the alert
 * already showing rather than adding a second one, and dismiss clears whichever fault is showing.
 * Tapping the alert opens MainActivity with an extra that asks it to open settings.
 */
package com.valvoro.nudge.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.valvoro.nudge.MainActivity
import com.valvoro.nudge.domain.health.ProtectionFault
import dev.valvoro.nudge.R

/**
 * Posts/clears the single visible protection alert for a [ProtectionFault],
 * on its own channel and with its own notification id.
 */
object ProtectionAlertNotifier {

    /**
     * Keep this id stable, because Android treats a new channel id as a separate channel and any
     * user settings for the old channel do not carry over.
     */
    private const val CHANNEL_ID = "nudge_protection_alerts"
    private const val NOTIFICATION_ID = 2

    private fun createChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.protection_alert_channel_name),
            NotificationManager.IMPORTANCE_HIGH,
        )
        channel.description =
            context.getString(R.string.protection_alert_channel_description)
        // If the system service is unavailable, the safe call skips registering the channel
        // instead of throwing.
        val manager = context.getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(channel)
    }

    private fun settingsIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("nudge.open_settings", true)
            // NEW_TASK lets the launch work from a non-activity context, and CLEAR_TOP brings an
            // existing MainActivity forward instead of stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // With a fixed request code of 1 and FLAG_UPDATE_CURRENT, every call reuses one
        // PendingIntent and refreshes its extras.
        return PendingIntent.getActivity(
            context,
            1,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    fun notify(context: Context, fault: ProtectionFault) {
        createChannel(context)
        // This when has no else branch, so each new ProtectionFault value needs its own title and
        // body here or the code stops compiling.
        val (title, text) = when (fault) {
            ProtectionFault.ACCESSIBILITY_DISABLED -> Pair(
                context.getString(R.string.protection_alert_accessibility_title),
                context.getString(R.string.protection_alert_accessibility_body),
            )
            ProtectionFault.SERVICE_CRASHED -> Pair(
                context.getString(R.string.protection_alert_crashed_title),
                context.getString(R.string.protection_alert_crashed_body),
            )
            ProtectionFault.SERVICE_UNRESPONSIVE -> Pair(
                context.getString(R.string.protection_alert_service_title),
                context.getString(R.string.protection_alert_service_body),
            )
            ProtectionFault.NOTIFICATIONS_BLOCKED -> Pair(
                context.getString(R.string.protection_alert_blocked_title),
                context.getString(R.string.protection_alert_blocked_body),
            )
        }

        // BigTextStyle repeats the body so that long text expands instead of being cut off, and
        // auto-cancel removes the alert once it is tapped.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setAutoCancel(true)
            .setContentIntent(settingsIntent(context))
            .build()

        try {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        } catch (_: SecurityException) {
            // POST_NOTIFICATIONS may not be granted; don't crash the caller.
        }
    }

    fun dismiss(context: Context) {
        // Cancelling an id that is not posted does nothing, so this is fine to call whether or not
        // an alert is showing.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }
}
