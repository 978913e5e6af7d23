/*
 * Shows the phone nudge on a full-screen background and counts the seconds down once a second in
 * composition state, handing the shrinking count to the body PhoneNudgeContentLambda builds.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

/**
 * The phone nudge: [minutes] on the phone so far, and a [seconds] countdown before "Keep going"
 * can be pressed.
 */
@Composable
fun PhoneNudgeContent(
    minutes: Int,
    seconds: Int,
    onDone: () -> Unit,
    onKeepGoing: () -> Unit,
) {
    // Remembered without a key and launched with a Unit key, so a later change of seconds neither
    // resets nor restarts the count; zero or negative input never ticks.
    val remaining = remember { mutableIntStateOf(seconds) }
    LaunchedEffect(Unit) {
        while (remaining.intValue > 0) {
            delay(1_000L)
            remaining.intValue = remaining.intValue - 1
        }
    }
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        PhoneNudgeContentLambda(minutes, onDone, onKeepGoing, remaining)()
    }
}
