/*
 * Draws the dialog for a waiting NukeUnlockState: nothing while the state is null, a typed-back
 * challenge once an emergency code is set, otherwise a choice between scanning the Nuke code and
 * asking for an emergency code. Every button only forwards to a callback, so each change comes
 * back in as a new state from the caller.
 */
package com.valvoro.nudge.ui.nuke

import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.components.ChallengeDialog
import com.valvoro.nudge.ui.qr.ScanQrContract
import kotlinx.coroutines.launch

@Composable
fun NukeUnlockHost(
    state: NukeUnlockState?,
    onScanned: (String) -> Unit,
    onUseEmergencyCode: () -> Unit,
    onVerifyEmergency: (String) -> Unit,
    onBackToChoice: () -> Unit,
    onCancel: () -> Unit,
) {
    // Set up before the null check so the launcher and the camera lookup keep their place in
    // composition whether or not a dialog shows; a null scan result, such as a cancelled scan, is
    // dropped.
    val launcher = rememberLauncherForActivityResult(ScanQrContract()) { result ->
        result?.let(onScanned)
    }
    val context = LocalContext.current
    val hasCamera = remember {
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }
    if (state == null) return

    val emergencyTarget = state.emergencyTarget
    if (emergencyTarget != null) {
        // The 64 in this prompt matches the emergency code length NukeGate produces, so changing
        // one needs the other.
        ChallengeDialog(
            emergencyTarget,
            state.prompt + ". No code on you? Type all 64 characters below, exactly. Every attempt gets a new one.",
            onVerifyEmergency,
            onBackToChoice,
            "Emergency: end Nuke",
            "End it",
        )
        return
    }

    // Without a camera the confirm slot stays empty and the emergency code is the only way
    // through.
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            if (hasCamera) {
                TextButton(onClick = { launcher.launch(ScanQrContract.Request("Scan your Nuke code", state.prompt)) }) { Text("Scan code") }
            }
        },
        dismissButton = { TextButton(onClick = onCancel) { Text("Cancel") } },
        icon = { Icon(Icons.Outlined.Lock, contentDescription = null) },
        title = { Text("End Nuke") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(state.prompt)
                state.error?.let { Text(it) }
                if (!hasCamera) {
                    Text("This phone has no camera, so use the emergency code.")
                }
                TextButton(onClick = onUseEmergencyCode) { Text("Use emergency code") }
            }
        },
    )
}
