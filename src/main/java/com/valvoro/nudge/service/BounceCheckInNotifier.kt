/*
 * canPost tells whether a check-in would be shown at all. notify creates or refreshes the channel,
 * builds the notification and posts it under one fixed id, so a newer check-in replaces the one on
 * screen.
 */
package com.valvoro.nudge.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.valvoro.nudge.domain.bounce.BounceAlert
import dev.valvoro.nudge.R

/**
 * Posts the bounce check-in ("You've bounced through 4 apps in 3 minutes...") on the usage
 * reminders channel. Tapping it opens Nudge; it is cancelled when tapped.
 */
internal object BounceCheckInNotifier {

    /**
     * The bounce check-in uses the same channel id as the usage reminders, so both follow the
     * user's settings for that channel.
     */
    private const val CHANNEL_ID = "nudge_usage_reminders"
    /**
     * The same number is also the PendingIntent request code.
     */
    private const val BOUNCE_NOTIFICATION_ID = 3

    fun canPost(context: Context): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        // With no manager, or no channel yet, importance is null, which is not IMPORTANCE_NONE, so
        // the result is true.
        val manager = context.getSystemService(NotificationManager::class.java)
        // A channel not created yet counts as postable.
        return manager?.getNotificationChannel(CHANNEL_ID)?.importance != NotificationManager.IMPORTANCE_NONE
    }

    fun notify(context: Context, alert: BounceAlert) {
        // Creating a channel that already exists leaves the user's importance alone; Android
        // updates only its name and description.
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.use_reminder_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply { description = context.getString(R.string.use_reminder_channel_description) }
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        // If the app has no launch intent, open is null and the notification has no tap action.
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // FLAG_UPDATE_CURRENT makes a repeat post reuse the same PendingIntent with the new
            // intent.
            PendingIntent.getActivity(context, BOUNCE_NOTIFICATION_ID, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle("Bounce check-in")
            .setContentText(alert.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(alert.body))
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            .setContentIntent(open)
            .build()
        try {
            // On Android 13 and later, posting without the notification permission can throw here.
            NotificationManagerCompat.from(context).notify(BOUNCE_NOTIFICATION_ID, notification)
        } catch (_: SecurityException) {
            // Posting not permitted; skip the check-in.
        }
    }
}
