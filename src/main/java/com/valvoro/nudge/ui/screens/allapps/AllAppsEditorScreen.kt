package com.valvoro.nudge.ui.screens.allapps

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver matches button content slots; the plain () -> Unit values below fit slots
 * that take no scope.
 */
private val lambda_1: @Composable RowScope.() -> Unit = {
    Text("Discard")
}

private val lambda_2: @Composable RowScope.() -> Unit = {
    Text("Keep editing")
}

private val lambda_3: @Composable () -> Unit = {
    Text("Discard changes?")
}

private val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Delete")
}

private val lambda_5: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

private val lambda_6: @Composable () -> Unit = {
    Text("Delete this rule?")
}

private val lambda_7: @Composable () -> Unit = {
    Text("Apps will no longer be blocked by this rule.")
}

private val lambda_8: @Composable () -> Unit = {
    Text("All apps except a few")
}

/**
 * The icon is this lambda's only content, so its contentDescription is the only label a screen
 * reader gets from it.
 */
private val lambda_9: @Composable () -> Unit = {
    Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
}

private val lambda_10: @Composable RowScope.() -> Unit = {
    Text("Save")
}

// Content of the outlined delete button
private val lambda_11: @Composable RowScope.() -> Unit = {
    Text("Delete rule")
}
