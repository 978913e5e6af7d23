/*
 * Shows the breathing screen. A remembered countdown ticks once a second and calls onComplete when
 * it reaches zero. The elapsed seconds split into alternating four-second in and out phases. Each
 * phase sets the target scale of a circle, which animates toward it over the same four seconds.
 * Below the circle come the leave button, the caller's redirect slot, the emergency pass and the
 * rule footer.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.domain.engine.TimeTracker.Companion.formatDuration

/** Seconds of one breath in, and of one breath out. */
private const val BREATH_SECONDS = 4

/**
 * The breathing screen: a circle grows and shrinks with the breath while the countdown runs,
 * then the app opens.
 */
@Composable
fun BreathingContent(
    delaySeconds: Int,
    onComplete: () -> Unit,
    onCancel: () -> Unit,
    ruleName: String?,
    untilText: String?,
    appLabel: String?,
    dailyTimeRemainingMs: Long?,
    dailyLimitMinutes: Int?,
    subtitlePool: List<String>,
    canUseEmergencyPass: Boolean,
    emergencyLocked: Boolean,
    nextPassMs: Long,
    onUseEmergencyPass: () -> Unit,
    redirect: @Composable () -> Unit,
) {
    // The countdown is remembered without a key. A later change to delaySeconds therefore does not
    // restart or resize it.
    val countdown = rememberBlockCountdown(delaySeconds, onComplete)
    // The subtitle is chosen once while this screen stays composed. An empty pool gives an empty
    // subtitle.
    val subtitle = remember { subtitlePool.randomOrNull() ?: "" }
    // Elapsed time grows from zero as the remaining seconds fall.
    val elapsed = countdown.totalSeconds - countdown.remainingSeconds
    // Integer division groups the seconds into four-second phases. For example, with 10 seconds in
    // total: elapsed 0 to 3 gives phase 0 (breathe in), 4 to 7 gives phase 1 (breathe out), and 8
    // gives phase 2 (in again).
    val breathingIn = (elapsed / BREATH_SECONDS) % 2 == 0
    // The target flips only when the phase changes. Because the tween lasts exactly one phase, the
    // circle reaches full size or 0.6 just as the next phase begins.
    val scale = animateFloatAsState(
        if (breathingIn) 1f else 0.6f,
        tween(BREATH_SECONDS * 1_000),
        label = "breath",
    )
    val scroll = rememberScrollState()
    Surface(modifier = Modifier.fillMaxSize(), color = overlaySurfaceColor()) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxSize().safeDrawingPadding().overlayContentScroll(scroll).padding(32.dp),
        ) {
            if (appLabel != null) {
                Text(text = appLabel, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The time-left line appears only when both values are present and the limit is
                // above zero.
                if (dailyTimeRemainingMs != null && dailyLimitMinutes != null && dailyLimitMinutes > 0) {
                    Text(text = formatDuration(dailyTimeRemainingMs) + " left today", style = MaterialTheme.typography.bodyMedium, color = timeRemainingColor(dailyTimeRemainingMs, dailyLimitMinutes))
                }
                Spacer(modifier = Modifier.height(24.dp))
            }
            // Once the countdown reaches zero the text switches to "Done". At that same point the
            // countdown fires onComplete.
            Text(
                text = if (countdown.remainingSeconds > 0) (if (breathingIn) "Breathe in" else "Breathe out") else "Done",
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = subtitle, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.height(32.dp))
            // The fixed 180dp box holds the space steady. Scale is applied when drawing, so the
            // shrinking circle never shifts the text around it.
            Box(contentAlignment = Alignment.Center, modifier = Modifier.size(180.dp)) {
                Surface(
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.primaryContainer,
                    modifier = Modifier.size(180.dp).scale(scale.value),
                ) {}
                // The seconds are drawn over the circle and are not scaled with it.
                Text(text = countdown.remainingSeconds.toString(), style = MaterialTheme.typography.displayMedium, color = MaterialTheme.colorScheme.onPrimaryContainer)
            }
            Spacer(modifier = Modifier.height(24.dp))
            LeaveButton(onClick = onCancel)
            Spacer(modifier = Modifier.height(24.dp))
            redirect()
            EmergencyPassAction(canUseEmergencyPass, emergencyLocked, nextPassMs, onUseEmergencyPass)
            RuleFooter(ruleName, untilText)
        }
    }
}
