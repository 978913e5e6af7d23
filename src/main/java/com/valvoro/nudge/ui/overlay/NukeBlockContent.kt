package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Full-screen block view for an app on the Nuke list ([packageName] is not shown): app name, "Nuke
 * is on", optional extra content and a way home. A null appName shows as "This app".
 */
@Composable
fun NukeBlockContent(
    packageName: String,
    appName: String?,
    onGoHome: () -> Unit,
    extraContent: @Composable () -> Unit,
) {
    val label = appName ?: "This app"
    val scrollState = rememberScrollState()
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = overlaySurfaceColor(),
    ) {
        // Scrollable, so a long message or tall extra content never pushes the button off screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        ) {
            Text(label, style = MaterialTheme.typography.headlineSmall)
            Text("Nuke is on", style = MaterialTheme.typography.bodyLarge)
            extraContent()
            Button(onClick = onGoHome) { Text("Go home") }
        }
    }
}
