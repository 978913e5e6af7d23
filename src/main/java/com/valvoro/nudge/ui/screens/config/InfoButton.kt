/*
 * Shows an info icon button that opens an alert dialog with the given text, tied together by one
 * remembered flag.
 */
package com.valvoro.nudge.ui.screens.config

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/** Small info icon; a tap shows [text] in a dialog. */
@Composable
fun InfoButton(text: String) {
    // Kept with remember so the flag survives recomposition; the icon sets it true, while
    // dismissing or tapping Got it sets it false.
    var showDialog by remember { mutableStateOf(false) }
    IconButton(onClick = { showDialog = true }) {
        Icon(Icons.Outlined.Info, contentDescription = "More info")
    }
    // The dialog is in the composition only while the flag is true, so closing it removes it
    // rather than hiding it.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(onClick = { showDialog = false }) { Text("Got it") }
            },
            text = { Text(text) },
        )
    }
}
