package com.valvoro.nudge.ui.screens.allapps

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.valvoro.nudge.ui.components.TonalIcon

/**
 * Private top-level vals are file-scoped, so these names can repeat in AllAppsEditorScreen.kt in
 * the same package without clashing.
 */
private val lambda_1: @Composable () -> Unit = {
    TonalIcon(Icons.Filled.Folder)
}

private val lambda_2: @Composable () -> Unit = {
    TonalIcon(Icons.Filled.Lock)
}

/**
 * A null contentDescription makes screen readers skip this arrow, so it adds nothing spoken.
 */
private val lambda_3: @Composable () -> Unit = {
    Icon(
        Icons.Filled.KeyboardArrowRight,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

private val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Close")
}

private val lambda_5: @Composable RowScope.() -> Unit = {
    Text("Block them")
}

private val lambda_6: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

private val lambda_7: @Composable () -> Unit = {
    Text("Only the apps you listed and your essentials will open.")
}
