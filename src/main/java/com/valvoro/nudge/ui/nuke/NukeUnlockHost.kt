/*
 * Defines fixed composable lambdas that supply labels, an icon and a title for the Nuke unlock
 * screen's slots. Because each is a top-level val, one shared instance is reused.
 */
package com.valvoro.nudge.ui.nuke

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Slot contents used by the Nuke unlock host.

internal val scanCodeLabel: @Composable RowScope.() -> Unit = {
    Text("Scan code")
}

/**
 * The RowScope receiver matches slots typed RowScope.() -> Unit, as Material 3 button content is.
 */
internal val neverMindLabel: @Composable RowScope.() -> Unit = {
    Text("Never mind")
}

/**
 * A null contentDescription marks the icon as decorative, so accessibility services do not
 * announce it.
 */
internal val qrScannerIcon: @Composable () -> Unit = {
    Icon(Icons.Default.QrCodeScanner, contentDescription = null)
}

internal val nukeIsOnTitle: @Composable () -> Unit = {
    Text("Nuke is on")
}

internal val emergencyCodeLabel: @Composable RowScope.() -> Unit = {
    Text("No code on you? Type the emergency code")
}
