/*
 * HoldContent lays out the app label, time left, title, hold target, leave button, redirect slot,
 * emergency pass and rule footer. HoldTarget tracks whether a finger is down through a
 * pointer-input press detector. A LaunchedEffect keyed on that flag runs a once-per-frame loop
 * that compares wall-clock hold time with HoldProgress.durationMs and sets completed when time is
 * up. A second effect keyed on completed calls the latest onComplete, guarded by
 * hold.completedOnce. The accessibility click sets completed directly and skips the hold.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.domain.engine.TimeTracker.Companion.formatDuration
import com.valvoro.nudge.domain.hold.HoldProgress
import androidx.compose.runtime.withFrameMillis

/**
 * The hold screen: the app opens only after the target is held down for [delaySeconds] in one
 * go. Letting go starts the hold over.
 */
@Composable
fun HoldContent(
    delaySeconds: Int,
    onComplete: () -> Unit,
    onCancel: () -> Unit,
    ruleName: String?,
    untilText: String?,
    appLabel: String?,
    dailyTimeRemainingMs: Long?,
    dailyLimitMinutes: Int?,
    titlePool: List<String>,
    canUseEmergencyPass: Boolean,
    emergencyLocked: Boolean,
    nextPassMs: Long,
    onUseEmergencyPass: () -> Unit,
    redirect: @Composable () -> Unit,
) {
    // The title is chosen once while composed. An empty pool gives an empty title.
    val title = remember { titlePool.randomOrNull() ?: "" }
    val scroll = rememberScrollState()
    Surface(modifier = Modifier.fillMaxSize(), color = overlaySurfaceColor()) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxSize().safeDrawingPadding().overlayContentScroll(scroll).padding(32.dp),
        ) {
            if (appLabel != null) {
                Text(text = appLabel, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                if (dailyTimeRemainingMs != null && dailyLimitMinutes != null && dailyLimitMinutes > 0) {
                    Text(text = formatDuration(dailyTimeRemainingMs) + " left today", style = MaterialTheme.typography.bodyMedium, color = timeRemainingColor(dailyTimeRemainingMs, dailyLimitMinutes))
                }
                Spacer(modifier = Modifier.height(24.dp))
            }
            Text(text = title, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onBackground, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.height(32.dp))
            HoldTarget(delaySeconds, onComplete)
            Spacer(modifier = Modifier.height(24.dp))
            LeaveButton(onClick = onCancel)
            Spacer(modifier = Modifier.height(24.dp))
            redirect()
            EmergencyPassAction(canUseEmergencyPass, emergencyLocked, nextPassMs, onUseEmergencyPass)
            RuleFooter(ruleName, untilText)
        }
    }
}

/**
 * The press-and-hold target. While a finger is down the ring fills over [seconds]; a full ring
 * completes the hold once. The accessibility click completes it at once.
 */
@Composable
fun HoldTarget(seconds: Int, onComplete: () -> Unit) {
    // HoldProgress is built once, so a later change to seconds does not change the duration. A
    // negative value becomes 0ms, which completes on the first press.
    val hold = remember { HoldProgress(seconds.coerceAtLeast(0) * 1_000L) }
    val fingerDown = remember { mutableStateOf(false) }
    val completed = remember { mutableStateOf(false) }
    val progress = remember { mutableFloatStateOf(0f) }
    val onDone = rememberUpdatedState(onComplete)

    // A change of fingerDown cancels the running loop and starts a new run of this effect.
    // Releasing the finger therefore stops the timing loop and resets the hold.
    LaunchedEffect(fingerDown.value) {
        if (!fingerDown.value) {
            // Let go before the end: the hold starts over.
            hold.pressedAtMs = null
            // After completion the ring stays full on release instead of dropping back to empty.
            if (!completed.value) progress.floatValue = 0f
            return@LaunchedEffect
        }
        // The press start is held in a local variable, so the loop measures from this press only.
        val pressedAt = System.currentTimeMillis()
        hold.pressedAtMs = pressedAt
        while (!completed.value) {
            val held = System.currentTimeMillis() - pressedAt
            // With durationMs 3000, holding for 1500ms gives 0.5 and 3200ms is capped at 1. A
            // duration of 0 goes straight to 1 without dividing.
            progress.floatValue = if (hold.durationMs > 0) (held.toFloat() / hold.durationMs).coerceAtMost(1f) else 1f
            // The hold completes on the first frame at or past the duration.
            if (held >= hold.durationMs) {
                completed.value = true
                break
            }
            // Waiting one frame paces the loop to the display. It also gives cancellation a point
            // to stop the loop when the finger lifts.
            withFrameMillis { }
        }
    }
    // The effect runs again only when completed changes. completedOnce, which lives in the
    // remembered HoldProgress, keeps onDone from firing a second time for this target.
    LaunchedEffect(completed.value) {
        if (completed.value && !hold.completedOnce) {
            hold.completedOnce = true
            progress.floatValue = 1f
            onDone.value.invoke()
        }
    }

    // The pointerInput key is Unit, so the press detector is not restarted on recomposition. It
    // writes to the remembered fingerDown state.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .size(180.dp)
            .semantics {
                role = Role.Button
                contentDescription = "Hold to open. Press and hold for $seconds seconds. Let go and it starts over."
                onClick(label = "Open after $seconds seconds") {
                    // Setting completed triggers the completion effect exactly as a full hold
                    // would. Returning true reports that the action was handled.
                    completed.value = true
                    true
                }
            }
            .pointerInput(Unit) {
                // tryAwaitRelease returns on either release or cancellation, so fingerDown always
                // goes back to false.
                detectTapGestures(onPress = {
                    // The finger counts as down until the press is released or cancelled.
                    fingerDown.value = true
                    tryAwaitRelease()
                    fingerDown.value = false
                })
            },
    ) {
        // The lambda form lets the indicator read the progress value when it draws.
        CircularProgressIndicator(
            progress = { progress.floatValue },
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant,
            strokeWidth = 8.dp,
            modifier = Modifier.size(180.dp),
        )
        // The 140dp inner circle leaves a 20dp margin inside the 180dp ring, with room for its 8dp
        // stroke.
        Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer, modifier = Modifier.size(140.dp)) {
            Box(contentAlignment = Alignment.Center) {
                Text("Hold", style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onPrimaryContainer)
            }
        }
    }
}
