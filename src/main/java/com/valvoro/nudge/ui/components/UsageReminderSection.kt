/*
 * Settings row for the usage reminder: a switch that passes changes to the caller and, while on, a
 * minutes field plus two warnings. The caller owns enabled, the minutes text and the auto-kick
 * minutes. This composable keeps only whether notifications can be posted, read through
 * UseReminderNotifier.canPost at first composition, after each resume and after the permission
 * request returns. Turning the switch on asks for POST_NOTIFICATIONS on API 33 and up, and while
 * canPost answers false a tappable line sends the person to the app's notification settings.
 */
package com.valvoro.nudge.ui.components

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.valvoro.nudge.service.UseReminderNotifier
import com.valvoro.nudge.ui.screens.config.InfoButton

@Composable
fun UsageReminderSection(
    enabled: Boolean,
    minutesText: String,
    autoKickMinutes: Int?,
    hasWebsites: Boolean,
    onEnabledChange: (Boolean) -> Unit,
    onMinutesTextChange: (String) -> Unit,
) {
    val context = LocalContext.current
    // Read once here; without the resume observer and the permission callback it would stay stale
    // after the person changes notification access elsewhere.
    var canPostNotifications by remember { mutableStateOf(UseReminderNotifier.canPost(context)) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Re-check the notification permission whenever the screen comes back to the foreground.
    DisposableEffect(context, lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                canPostNotifications = UseReminderNotifier.canPost(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the owner or context changes, or when the section leaves
        // composition, stops a stale observer from writing into state that is no longer shown.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The granted flag in the result is ignored; canPost is asked again so this agrees with the
    // other checks.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        canPostNotifications = UseReminderNotifier.canPost(context)
    }

    // The caller is told first, so the switch turns on even if the permission is then refused; the
    // warning line below covers that case. The request is made only when turning on, and only on
    // API 33 or later, where POST_NOTIFICATIONS is a runtime permission.
    val onToggle: (Boolean) -> Unit = { checked ->
        onEnabledChange(checked)
        if (checked && Build.VERSION.SDK_INT >= 33 && !UseReminderNotifier.canPost(context)) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Usage reminder",
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall,
                )
                // The websites sentence is added only when the caller says websites are
                // configured.
                InfoButton(
                    "Get one gentle notification once you've spent this long in the app in one sitting. It doesn't close anything, it just lets you know.\n\nIt resets the same way auto-kick does: a short trip to another app keeps the sitting going, a real break (5 minutes or more) starts a new one. If auto-kick by time is set for the same or a shorter time, auto-kick wins and the reminder is skipped." +
                        if (hasWebsites) "\n\nApps only: it does not cover the websites below." else "",
                )
            }
            Switch(checked = enabled, onCheckedChange = onToggle)
        }

        if (enabled) {
            Column(
                modifier = Modifier.padding(start = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                MinutesField(
                    value = minutesText,
                    onValueChange = onMinutesTextChange,
                    label = "Remind me after",
                    supportingText = "Counts time in the app in one sitting. One heads-up, nothing closes.",
                )

                // Blank, non-numeric, zero or negative text gives null and so no warning; larger
                // values are capped at 1440, a day in minutes. Example: " 2000 " becomes 1440.
                val reminderMinutes = minutesText.trim().toIntOrNull()
                    ?.takeIf { it > 0 }
                    ?.coerceAtMost(1440)
                // Auto-kick at the same or a shorter time makes the reminder pointless.
                val autoKickWarning = if (reminderMinutes != null && reminderMinutes > 0) {
                    // A zero or negative auto-kick counts as no auto-kick, so it never triggers
                    // the warning.
                    val positiveAutoKick = autoKickMinutes?.takeIf { it > 0 }
                    // The reminder survives only when it is strictly shorter than a positive
                    // auto-kick. Example: reminder 45 with auto-kick 30 gives null and the
                    // warning; reminder 30 with auto-kick 30 also warns; reminder 20 with
                    // auto-kick 30 keeps 20 and shows nothing.
                    val effectiveReminder = reminderMinutes.takeIf {
                        positiveAutoKick == null || it < positiveAutoKick
                    }
                    if (effectiveReminder == null && autoKickMinutes != null) {
                        "Auto-kick at $autoKickMinutes min comes first, so this reminder won't show. Set it below $autoKickMinutes min to get both."
                    } else {
                        null
                    }
                } else {
                    null
                }

                if (autoKickWarning != null) {
                    Text(
                        autoKickWarning,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                // Shown whenever the reminder is on and canPost last answered false, on any API
                // level.
                if (!canPostNotifications) {
                    Text(
                        "Notifications are off for Nudge, so this reminder can't reach you. Tap to turn them on.",
                        modifier = Modifier.clickable {
                            // Opens the system notification page for this package; the new-task
                            // flag is added because the context may not be an Activity.
                            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        },
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
