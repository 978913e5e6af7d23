/*
 * Holds the nudge's inputs and draws them as one centered column. The shared remaining state is
 * read on each composition, so any change to it redraws both the countdown number and the Keep
 * going button together.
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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// Body of the phone nudge: the minutes spent, a prompt, the countdown, and the
// two exits. "Keep going" stays disabled until the countdown reaches zero.
internal class PhoneNudgeContentLambda(
    private val minutes: Int,
    private val onDone: () -> Unit,
    private val onKeepGoing: () -> Unit,
    private val remaining: MutableIntState,
) {
    /**
     * Reading remaining.intValue here subscribes this composition to it, so each change recomposes
     * the countdown text and the button.
     */
    @Composable
    operator fun invoke() {
        // Fills the screen inside 32dp padding and centers the children both ways, keeping the
        // block in the middle whatever its height.
        Column(
            modifier = Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // minutes is shown as given, e.g. 20 renders "20 minutes.".
            Text(
                text = "$minutes minutes.",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.displayMedium,
                textAlign = TextAlign.Center,
            )
            // Gaps of 16, 32, 32 and 12dp separate the headline, prompt, countdown and the two
            // buttons.
            Spacer(Modifier.height(16.dp))

            Text(
                text = "What were you going to do?",
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(32.dp))

            // Blank once the countdown is over so the layout doesn't jump.
            Text(
                text = if (remaining.intValue > 0) remaining.intValue.toString() else " ",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.displaySmall,
            )
            Spacer(Modifier.height(32.dp))

            // The done exit is never gated, so the user can leave at once.
            Button(
                onClick = onDone,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("I'm done") }

            Spacer(Modifier.height(12.dp))

            // Zero or negative both count as finished: remaining 3 leaves the button disabled,
            // while 0 or -1 enables it.
            val countdownDone = remaining.intValue <= 0
            OutlinedButton(
                onClick = onKeepGoing,
                modifier = Modifier.fillMaxWidth(),
                enabled = countdownDone,
            ) {
                // Uses the same > 0 test as the number above, e.g. remaining 3 shows "Keep going
                // (3)" and 0 shows the plain label.
                Text(if (remaining.intValue > 0) "Keep going (${remaining.intValue})" else "Keep going")
            }
        }
    }
}
