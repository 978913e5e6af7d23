package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** The rule that blocked the app and until when, in one quiet line; nothing when neither is known. */
@Composable
fun RuleFooter(ruleName: String?, untilText: String?) {
    val parts = listOfNotNull(ruleName, untilText)
    if (parts.isEmpty()) return
    Text(
        text = parts.joinToString(" \u00b7 "),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(top = 16.dp),
    )
}

/**
 * The color of the "left today" line: the primary color while more than half the daily limit is
 * left, the tertiary one down to a fifth, then the error color.
 */
@Composable
fun timeRemainingColor(remainingMs: Long, limitMinutes: Int): Color {
    val fraction = remainingMs.toFloat() / (limitMinutes * 60_000L).toFloat()
    return when {
        fraction > 0.5f -> MaterialTheme.colorScheme.primary
        fraction > 0.2f -> MaterialTheme.colorScheme.tertiary
        else -> MaterialTheme.colorScheme.error
    }
}
