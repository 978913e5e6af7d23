package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The block screens' way out: leaving the app counts as changing your mind.
 */
@Composable
fun LeaveButton(
    text: String = "I changed my mind",
    onClick: () -> Unit,
) {
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Text(text, style = MaterialTheme.typography.titleMedium)
    }
}
