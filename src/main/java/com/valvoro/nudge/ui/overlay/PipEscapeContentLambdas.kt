/*
 * Each label is a `RowScope` extension, so it can only be called inside a `Row`-scoped content
 * slot such as a button's content.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels used by the PiP-escape, emergency-pass and phone-nudge overlays. */
@Composable internal fun RowScope.OpenPipSettingsLabel() { Text("Open picture-in-picture settings") }

@Composable internal fun RowScope.UsageHintLabel() {
    // The small, muted style marks this as secondary text beside the other labels.
    Text("Use for 2 minutes \u00b7 once a day",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable internal fun RowScope.HomeButtonLabel() { Text("I'm done, go Home") }
@Composable internal fun RowScope.NotNowLabel() { Text("Not now") }
