/*
 * Shows a camera-permission button while the permission is missing, rechecking the shared
 * MirrorCameraAccess state every time the screen resumes. A tap either calls access.launch() or,
 * once access is marked blocked, opens this app's system settings page. If no activity can show
 * that page, a toast gives the settings path instead.
 */
package com.valvoro.nudge.ui.components.rule

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

@Composable
fun MirrorCameraNote(
    access: MirrorCameraAccess,
    modifier: Modifier = Modifier,
    text: String,
) {
    val context = LocalContext.current

    // The permission may have been granted in system settings while the app was in the background
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // A result of 0 is the value checkSelfPermission returns for a granted permission; a
        // revoked permission sets granted back to false.
        access.granted = ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0
        // Blocked is cleared only on a grant, so a denial keeps the button on the settings route.
        if (access.granted) access.blocked = false
    }

    // Once granted, nothing is drawn, and the modifier goes unused.
    if (!access.granted) {
        TextButton(
            onClick = {
                if (access.blocked) {
                    // The system no longer shows the permission prompt, so send the user to the app's settings
                    val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", context.packageName, null))
                    // startActivity throws when no activity handles the intent, so the catch keeps
                    // the tap from crashing.
                    try {
                        context.startActivity(settingsIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            context,
                            "Open Settings > Apps > Nudge > Permissions",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                } else {
                    // Reached only while blocked is false, so the in-app request is tried before
                    // the settings page.
                    access.launch()
                }
            },
            modifier = modifier,
        ) {
            Text(text = text)
        }
    }
}
