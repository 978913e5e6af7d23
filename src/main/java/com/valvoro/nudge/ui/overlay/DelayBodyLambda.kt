/*
 * Draws the delay screen as a centred, scrollable column. It shows an optional app label with
 * today's remaining time, then the title and subtitle, then a 180dp countdown ring with the
 * seconds number in its middle. Below those come the leave button, the caller's redirect content,
 * the emergency-pass action and the rule footer. All values come from the constructor. Only
 * `progress` is read through a `State`, so the ring can move while the other values stay as they
 * were when this instance was built.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valvoro.nudge.domain.engine.TimeTracker.Companion.formatDuration

internal class DelayBodyLambda(
    private val scroll: ScrollState,
    private val appLabel: String?,
    private val dailyTimeRemainingMs: Long?,
    private val dailyLimitMinutes: Int?,
    private val title: String,
    private val subtitle: String,
    private val onCancel: () -> Unit,
    private val redirect: @Composable () -> Unit,
    private val canUseEmergencyPass: Boolean,
    private val emergencyLocked: Boolean,
    private val nextPassMs: Long,
    private val onUseEmergencyPass: () -> Unit,
    private val ruleName: String?,
    private val untilText: String?,
    private val progress: State<Float>,
    private val remainingSeconds: Int,
) {
    @Composable
    operator fun invoke() {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center, modifier = Modifier.fillMaxSize().safeDrawingPadding().overlayContentScroll(scroll).padding(32.dp)) {
                // When `appLabel` is null, the whole block is skipped, including the
                // remaining-time line and the 24dp gap after it.
                if (appLabel != null) {
                        Text(text = appLabel, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // The remaining time appears only when both values are present and the
                        // limit is positive, so `timeRemainingColor` is never called with a null
                        // or zero limit.
                        if (dailyTimeRemainingMs != null && dailyLimitMinutes != null && dailyLimitMinutes > 0) {
                                Text(text = formatDuration(dailyTimeRemainingMs) + " left today", style = MaterialTheme.typography.bodyMedium, color = timeRemainingColor(dailyTimeRemainingMs, dailyLimitMinutes))
                              }
                        Spacer(modifier = Modifier.height(24.dp))
                      }
                Text(text = title, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onBackground, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = subtitle, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(32.dp))
                Box(contentAlignment = Alignment.Center, modifier = Modifier.size(180.dp)) {
                        // The `State` is read inside the lambda given to the indicator rather than
                        // in this column, so the indicator takes the current value when it asks
                        // for it.
                        CircularProgressIndicator(progress = { progress.value }, color = MaterialTheme.colorScheme.primary, trackColor = MaterialTheme.colorScheme.surfaceVariant, strokeWidth = 8.dp, modifier = Modifier.size(180.dp))
                        // `remainingSeconds` is a plain `Int`, so this number changes only when a
                        // new instance is composed with a new value.
                        Text(text = remainingSeconds.toString(), style = MaterialTheme.typography.displayLarge.copy(fontSize = 56.sp), color = MaterialTheme.colorScheme.primary)
                      }
                Spacer(modifier = Modifier.height(24.dp))
                LeaveButton(onClick = onCancel)
                Spacer(modifier = Modifier.height(24.dp))
                // The caller's content sits directly above the emergency-pass action, with no
                // spacer between them.
                redirect()
                // The three emergency values and the callback are passed on unchanged, in this
                // positional order.
                EmergencyPassAction(canUseEmergencyPass, emergencyLocked, nextPassMs, onUseEmergencyPass)
                RuleFooter(ruleName, untilText)
              }
    }
}
