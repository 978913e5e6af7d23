/*
 * Shows the hard block, which has no countdown or hold that leads into the app. The only actions
 * are the leave button, the caller's redirect slot and the emergency pass. The message comes from
 * the pool and changes only when the blocked package changes. The daily time-left line and the
 * rule footer use the same conditions and helpers as the other block screens.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.domain.engine.TimeTracker.Companion.formatDuration

/**
 * The hard block: no way into the app. A message from [hardBlockPool], the way out to an allowed
 * app (the home screen), the redirect app and the emergency pass.
 */
@Composable
fun HardBlockContent(
    packageName: String,
    onOpenAllowedApp: () -> Unit,
    ruleName: String?,
    untilText: String?,
    appLabel: String?,
    dailyTimeRemainingMs: Long?,
    dailyLimitMinutes: Int?,
    hardBlockPool: List<String>,
    canUseEmergencyPass: Boolean,
    emergencyLocked: Boolean,
    nextPassMs: Long,
    onUseEmergencyPass: () -> Unit,
    redirect: @Composable () -> Unit,
) {
    // Picked once per blocked app, so a recomposition does not change the message.
    val message = remember(packageName) { hardBlockPool.randomOrNull() ?: "" }
    // The scroll state is remembered so the position survives recomposition.
    val scroll = rememberScrollState()
    Surface(modifier = Modifier.fillMaxSize(), color = overlaySurfaceColor()) {
        // The content is centred vertically. If it is taller than the screen, the scroll modifier
        // inside the safe-drawing inset takes over.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxSize().safeDrawingPadding().overlayContentScroll(scroll).padding(32.dp),
        ) {
            // A missing label falls back to "This app", so the heading is always present. The
            // breathing and hold screens instead leave out the whole label block.
            Text(
                text = appLabel ?: "This app",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
            )
            // The time-left line is shown only with both values present and a limit above zero.
            if (dailyTimeRemainingMs != null && dailyLimitMinutes != null && dailyLimitMinutes > 0) {
                Text(text = formatDuration(dailyTimeRemainingMs) + " left today", style = MaterialTheme.typography.bodyMedium, color = timeRemainingColor(dailyTimeRemainingMs, dailyLimitMinutes))
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = message, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.height(32.dp))
            // The leave button is labelled "Go home" and calls onOpenAllowedApp rather than a
            // cancel callback.
            LeaveButton(text = "Go home", onClick = onOpenAllowedApp)
            Spacer(modifier = Modifier.height(24.dp))
            redirect()
            // EmergencyPassAction hides itself when the pass is locked. It shows the refill time
            // once the day's pass is used.
            EmergencyPassAction(canUseEmergencyPass, emergencyLocked, nextPassMs, onUseEmergencyPass)
            RuleFooter(ruleName, untilText)
        }
    }
}
