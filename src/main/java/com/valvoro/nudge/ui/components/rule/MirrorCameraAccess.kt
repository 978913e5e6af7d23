/*
 * Shows a camera-permission button while the permission is missing, rechecking the shared
 * MirrorCameraAccess state every time the screen resumes. A tap either calls access.launch() or,
 * once access is marked blocked, opens this app's system settings page. If no activity can show
 * that page, a toast gives the settings path instead.
 */
package com.valvoro.nudge.ui.components.rule

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

/**
 * Camera access as snapshot state, so composables that read it recompose when it is written.
 * Granted starts out as given, blocked starts out false; launch asks for the permission.
 */
class MirrorCameraAccess(need: Boolean) {
    var granted by mutableStateOf(need)
    var blocked by mutableStateOf(false)
    var launch: () -> Unit = {}

    fun request() = launch()
}

@Composable
fun rememberMirrorCameraAccess(): MirrorCameraAccess {
    val context = LocalContext.current
    val access = remember {
        MirrorCameraAccess(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == 0)
    }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        access.granted = granted
        // A denial the system won't ask about again sends the next tap to the settings page.
        if (!granted) {
            access.blocked = (context as? Activity)
                ?.let { !ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.CAMERA) }
                ?: false
        }
    }
    access.launch = { launcher.launch(Manifest.permission.CAMERA) }
    return access
}

@Composable
fun MirrorCameraNote(
    access: MirrorCameraAccess,
    modifier: Modifier = Modifier,
    text: String = "Allow the camera for Mirror",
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
