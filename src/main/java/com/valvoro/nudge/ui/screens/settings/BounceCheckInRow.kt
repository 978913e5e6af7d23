package com.valvoro.nudge.ui.screens.settings

import android.Manifest
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.service.BounceCheckInNotifier
import kotlinx.coroutines.launch

@Composable
fun BounceCheckInRow(preferences: NudgePreferences) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val enabled by preferences.bounceCheckInEnabled.collectAsStateWithLifecycle(initialValue = false)
    var canPost by remember { mutableStateOf(BounceCheckInNotifier.canPost(context)) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Notification permission can change in system settings, so re-check on resume.
    DisposableEffect(context, lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                canPost = BounceCheckInNotifier.canPost(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Whatever the result, canPost is checked again rather than trusting the returned value.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        canPost = BounceCheckInNotifier.canPost(context)
    }

    val onToggle: (Boolean) -> Unit = { on ->
        scope.launch { preferences.setBounceCheckInEnabled(on) }
        if (on && !BounceCheckInNotifier.canPost(context)) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    val copy =
        if (enabled && !canPost) {
            BounceCheckInRowCopy(
                "Notifications are off for Nudge, so these can't reach you. Tap to turn them on.",
                true,
            )
        } else {
            BounceCheckInRowCopy(
                "Get a nudge when you bounce between apps or blocked sites after hitting a wall.",
                false,
            )
        }

    ListItem(
        headlineContent = { Text("Bounce check-ins") },
        modifier =
            Modifier.clickable {
                // While notifications are blocked, tapping the row opens system settings, and only
                // the Switch toggles.
                if (copy.tapFixesNotifications) {
                    context.startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                } else {
                    onToggle(!enabled)
                }
            },
        supportingContent = { Text(copy.subtitle) },
        leadingContent = { Icon(Icons.Outlined.Notifications, contentDescription = null) },
        trailingContent = { Switch(checked = enabled, onCheckedChange = onToggle) },
    )
}
