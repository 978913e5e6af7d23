/*
 * Launches one activity chosen by classId when invoked as a click handler. Each branch builds an
 * intent from the Context, mostly for a system settings action, and starts it right away; nothing
 * is returned and no result is awaited. Ids outside 0 to 7, including negative ids, fall to the
 * else branch.
 */
package com.valvoro.nudge.ui.components

import android.content.Context
import android.net.Uri

/** Opens the system settings screen or project page selected by [classId]. */
internal class UsageReminderIntentAction(
    private val context: Context,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                val intent = android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                // The package extra points the notification settings screen at this app rather
                // than at the list of apps.
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.packageName)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity Context, such
                // as the application context.
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            1 -> {
                val intent = android.content.Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)
                intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            2 -> {
                val intent = android.content.Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS)
                context.startActivity(intent)
            }
            3 -> {
                // The package: scheme URI scopes the overlay permission screen to this app;
                // without it, the system shows the list of all apps.
                val uri = Uri.parse("package:" + context.packageName)
                val intent = android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
                context.startActivity(intent)
            }
            4 -> {
                val intent = android.content.Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)
                context.startActivity(intent)
            }
            5 -> {
                val uri = Uri.parse("package:" + context.packageName)
                val intent = android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
                context.startActivity(intent)
            }
            6 -> {
                val uri = Uri.parse("https://github.com/example-owner/example-repo")
                // ACTION_VIEW with a web URI is resolved by whichever installed app handles that
                // link, usually a browser.
                val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
            }
            7 -> {
                val intent = android.content.Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)
                context.startActivity(intent)
            }
            else -> {
                val intent = android.content.Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)
                intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}
