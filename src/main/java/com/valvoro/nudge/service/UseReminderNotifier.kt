/*
 * Posts one "time on app" reminder notification on its own channel. notify re-registers the
 * channel, formats the elapsed minutes as hours and minutes, and posts under a fixed id, so a
 * newer reminder replaces the one still showing. canPost lets callers check first whether
 * notifications are enabled and the channel isn't blocked.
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
import com.valvoro.nudge.domain.autokick.UseReminder
import dev.valvoro.nudge.R

/**
 * Posts a reminder notification saying how long the user has been on an app.
 * Tapping it opens the home screen; it is cancelled when tapped.
 */
internal object UseReminderNotifier {

    private const val USE_REMINDER_CHANNEL_ID = "nudge_usage_reminders"
    /**
     * Reused as the PendingIntent request code, so the tap intent and the notification stay
     * paired.
     */
    private const val USE_REMINDER_NOTIFICATION_ID = 4

    private fun createChannel(context: Context) {
        val channel = NotificationChannel(
            USE_REMINDER_CHANNEL_ID,
            context.getString(R.string.use_reminder_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = context.getString(R.string.use_reminder_channel_description)
        }
        // Registering an existing channel id again only refreshes its name and description, so
        // calling this on every notify is harmless.
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    private fun homeIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP finishes any activities stacked above an existing MainActivity instead of
            // stacking a second copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        return PendingIntent.getActivity(
            context,
            USE_REMINDER_NOTIFICATION_ID,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    fun canPost(context: Context): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        val manager = context.getSystemService(NotificationManager::class.java)
        // If the channel hasn't been created yet, or the manager is null, the chain yields null,
        // which differs from IMPORTANCE_NONE, so this returns true.
        return manager?.getNotificationChannel(USE_REMINDER_CHANNEL_ID)?.importance !=
            NotificationManager.IMPORTANCE_NONE
    }

    fun notify(context: Context, reminder: UseReminder) {
        createChannel(context)
        // Zero or negative minutes show as "1 min". For example, 125 gives hours 2 and mins 5, so
        // "2 hr 5 min". 120 gives "2 hr", and 45 gives "45 min".
        val minutes = reminder.minutes.coerceAtLeast(1)
        val hours = minutes / 60
        val mins = minutes % 60
        val elapsed = if (hours > 0) {
            if (mins == 0) "$hours hr" else "$hours hr $mins min"
        } else {
            "$mins min"
        }
        val notification = NotificationCompat.Builder(context, USE_REMINDER_CHANNEL_ID)
            .setContentTitle("You've been on ${reminder.appLabel} for $elapsed")
            .setContentText("Just a heads-up. Still what you came here for?")
            .setStyle(NotificationCompat.BigTextStyle().bigText("Just a heads-up. Still what you came here for?"))
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            .setContentIntent(homeIntent(context))
            .build()
        try {
            NotificationManagerCompat.from(context).notify(USE_REMINDER_NOTIFICATION_ID, notification)
        } catch (_: SecurityException) {
            // Posting not permitted; skip the reminder.
        }
    }
}
