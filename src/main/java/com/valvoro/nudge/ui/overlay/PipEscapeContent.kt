/*
 * Builds a full-screen explainer for an app that stays visible in picture-in-picture after being
 * left: a centered headline and note, then buttons whose set depends on showPermissionHint. It
 * holds no state of its own; every action leaves through onContinue or onGoToSettings.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Explains that [appName] keeps playing in a small picture-in-picture window and, while
 * [showPermissionHint], offers its picture-in-picture settings to switch that off.
 */
@Composable
fun PipEscapeContent(
    appName: String?,
    packageName: String,
    showPermissionHint: Boolean,
    onContinue: () -> Unit,
    onGoToSettings: () -> Unit,
) {
    // A null appName falls back to the package name, and an empty package name to "This app"; for
    // example null with "" reads "This app is still playing in a small window".
    val label = appName ?: packageName.ifEmpty { "This app" }
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Centered text alignment keeps the wrapped lines of a long label balanced under the
            // centered column.
            Text(
                text = "$label is still playing in a small window",
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = "Picture-in-picture keeps it on screen after you leave it.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(32.dp))
            // With the hint, opening settings becomes the main button and continuing drops to the
            // quieter text button; without it, a single button continues.
            if (showPermissionHint) {
                Button(onClick = onGoToSettings, modifier = Modifier.fillMaxWidth()) { OpenPipSettingsLabel() }
                Spacer(Modifier.height(12.dp))
                TextButton(onClick = onContinue, modifier = Modifier.fillMaxWidth()) { NotNowLabel() }
            } else {
                Button(onClick = onContinue, modifier = Modifier.fillMaxWidth()) { HomeButtonLabel() }
            }
        }
    }
}
