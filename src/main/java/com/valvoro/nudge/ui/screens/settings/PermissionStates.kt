package com.valvoro.nudge.ui.screens.settings

import android.content.Context
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.valvoro.nudge.service.ProtectionStatus

/** What the permissions read-out shows: the accessibility service, overlays and usage access. */
data class PermissionStates(
    val accessibilityWorking: Boolean,
    val accessibilityCrashed: Boolean,
    val canDrawOverlays: Boolean,
    val hasUsageAccess: Boolean,
)

/** Switched on and running is working; switched on but not running means it crashed or was killed. */
fun readAccessibilityState(context: Context): AccessibilityReadout {
    val granted = ProtectionStatus.isAccessibilityServiceGranted(context)
    val connected = ProtectionStatus.isAccessibilityServiceConnected(context)
    return AccessibilityReadout(granted && connected, granted && !connected)
}

/** One permission: what it is for, whether it is granted, and a button to the system page while it isn't. */
@Composable
fun PermissionItem(
    title: String,
    description: String,
    granted: Boolean,
    icon: @Composable () -> Unit,
    action: () -> Unit,
) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(description) },
        leadingContent = icon,
        trailingContent = {
            if (granted) {
                Text("Granted", color = MaterialTheme.colorScheme.primary)
            } else {
                TextButton(onClick = action) { Text("Grant") }
            }
        },
    )
}
