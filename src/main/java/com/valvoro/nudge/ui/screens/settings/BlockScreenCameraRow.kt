package com.valvoro.nudge.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.ui.components.rule.MirrorCameraNote
import com.valvoro.nudge.ui.components.rule.rememberMirrorCameraAccess
import kotlinx.coroutines.launch

/**
 * Switch row for showing the camera on block screens. Below it, a note appears while the camera is
 * on but not granted.
 */
@Composable
fun BlockScreenCameraRow(preferences: NudgePreferences) {
    val scope = rememberCoroutineScope()
    // Shows the switch off until the first stored value arrives.
    val enabled by preferences.cameraOnBlockScreens.collectAsStateWithLifecycle(initialValue = false)
    val access = rememberMirrorCameraAccess()
    // Keyed on scope, preferences and access so the Switch gets the same lambda across
    // recompositions until one of them changes.
    val onToggle = remember(scope, preferences, access) {
        { value: Boolean ->
            if (value && !access.granted) access.request()
            scope.launch { preferences.setCameraOnBlockScreens(value) }
            // scope.launch returns a Job, so this keeps the lambda's type as (Boolean) -> Unit,
            // which Switch's onCheckedChange expects.
            Unit
        }
    }
    Column {
        ListItem(
            headlineContent = { Text("Camera on block screens") },
            modifier = Modifier.clickable(onClick = { onToggle(!enabled) }),
            supportingContent = {
                Text(
                    text = "Shows you on the front face of the nudge. Never saved or sent.",
                    style = MaterialTheme.typography.bodySmall,
                )
            },
            leadingContent = { Icon(Icons.Outlined.Face, contentDescription = null) },
            trailingContent = {
                Switch(checked = enabled, onCheckedChange = onToggle)
            },
        )
        // Enabled but without camera access: the preference is on, yet block screens cannot use
        // the camera.
        if (enabled && !access.granted) {
            MirrorCameraNote(
                access,
                Modifier.padding(horizontal = 16.dp),
                "Camera is off, so block screens stay plain.",
            )
        }
    }
}
