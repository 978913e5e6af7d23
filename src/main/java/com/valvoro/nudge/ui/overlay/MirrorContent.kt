/*
 * Renders the mirror screen of the blocking overlay, choosing between a front-camera body and a
 * delay body that share one countdown built from durationSeconds and onComplete. The camera body
 * is used only while camera permission is granted, a front camera exists and no camera failure has
 * been reported. The first camera failure flips local state so the delay body takes over for the
 * rest of this overlay instance, and each fallback reason goes out through onFallback.
 * MirrorCameraBody stacks the preview, two gradient scrims and a scrollable column whose inner
 * column is at least as tall as the safe area, so its top and bottom groups sit apart yet still
 * scroll when they overflow.
 */
package com.valvoro.nudge.ui.overlay

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.valvoro.nudge.domain.engine.TimeTracker.Companion.formatDuration
import com.valvoro.nudge.ui.theme.NudgeTheme

/**
 * Black at 60% opacity, used as the solid end of both gradient scrims in the camera body.
 */
val SCRIM = Color.Black.copy(alpha = 0.6f)

@Composable
fun MirrorContent(
    durationSeconds: Int,
    onComplete: () -> Unit,
    onCancel: () -> Unit,
    ruleName: String?,
    untilText: String?,
    appLabel: String?,
    dailyTimeRemainingMs: Long?,
    dailyLimitMinutes: Int?,
    allowedSecondaries: List<String>,
    deepLinkedSecondaries: List<String>,
    canUseEmergencyPass: Boolean,
    emergencyLocked: Boolean,
    nextPassMs: Long,
    onUseEmergencyPass: () -> Unit,
    onFallback: (reason: String) -> Unit,
    redirect: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // A single countdown is handed to whichever body is shown, so both bodies read the same
    // remaining seconds and completion goes through one onComplete.
    val countdown = rememberBlockCountdown(durationSeconds, onComplete)

    // Camera capability checks, evaluated once per overlay instance.
    val permissionGranted = remember {
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }
    // Like the permission check, this has no remember keys, so a change during the overlay's
    // lifetime is not picked up by this instance.
    val hasFrontCamera = remember { context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) }

    // True once the camera has reported a failure; switches to the delay body.
    var cameraFallbackFired by remember { mutableStateOf(false) }
    // Example: permission granted, front camera present and no failure gives CAMERA; any one of
    // the three false gives DELAY.
    val useCamera = permissionGranted && hasFrontCamera && !cameraFallbackFired
    val body = if (useCamera) MirrorBody.CAMERA else MirrorBody.DELAY
    // Always call the latest fallback callback, even from reports that arrive later.
    val currentOnFallback = rememberUpdatedState(onFallback)
    // Report why the camera body can't be used at all.
    LaunchedEffect(Unit) {
        // The else-if sends only one reason: with no permission and no front camera, only "no
        // camera permission" is reported. In either case the camera body is never composed, so
        // onCameraFailed cannot add a second report.
        if (!permissionGranted) currentOnFallback.value("no camera permission")
        else if (!hasFrontCamera) currentOnFallback.value("no front camera")
    }

    when (body) {
        // Unlike the delay body, the camera body receives neither allowedSecondaries nor
        // deepLinkedSecondaries.
        MirrorBody.CAMERA -> MirrorCameraBody(
            countdown,
            onCameraFailed = { reason ->
                if (!cameraFallbackFired) {
                    // Setting the flag first makes later failure reports from the preview no-ops,
                    // and the recomposition it triggers turns useCamera false and swaps in
                    // DelayBody.
                    cameraFallbackFired = true
                    currentOnFallback.value(reason)
                }
            },
            onCancel, ruleName, untilText, appLabel,
            dailyTimeRemainingMs, dailyLimitMinutes,
            canUseEmergencyPass, emergencyLocked, nextPassMs, onUseEmergencyPass,
            redirect,
        )
        // Reached either from the start, when a capability check failed, or after a camera
        // failure, in which case the countdown keeps counting from where the camera body was.
        MirrorBody.DELAY -> DelayBody(
            countdown, onCancel, ruleName, untilText, appLabel,
            dailyTimeRemainingMs, dailyLimitMinutes,
            allowedSecondaries, deepLinkedSecondaries,
            canUseEmergencyPass, emergencyLocked, nextPassMs, onUseEmergencyPass,
            redirect,
        )
    }
}

/**
 * Camera body: full-screen front camera preview with gradient scrims, the app label and
 * daily time left, the countdown, the leave button, redirect actions, emergency pass and
 * rule footer.
 */
@Composable
fun MirrorCameraBody(
    countdown: BlockCountdown,
    onCameraFailed: (String) -> Unit,
    onCancel: () -> Unit,
    ruleName: String?,
    untilText: String?,
    appLabel: String?,
    dailyTimeRemainingMs: Long?,
    dailyLimitMinutes: Int?,
    canUseEmergencyPass: Boolean,
    emergencyLocked: Boolean,
    nextPassMs: Long,
    onUseEmergencyPass: () -> Unit,
    redirect: @Composable () -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize(), color = Color.Black) {
        Box(Modifier.fillMaxSize()) {
            // Drawn first in the Box so everything after it paints on top; the preview is marked
            // inactive once remainingSeconds reaches 0.
            FrontCameraPreview(active = countdown.remainingSeconds > 0, onCameraFailed = onCameraFailed)
            // Dark theme for the content drawn over the camera preview.
            NudgeTheme(true) {
                // Top/bottom gradient scrims keep the floating text legible over the camera content.
                Box(
                    Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .fillMaxHeight(0.25f)
                        .background(Brush.verticalGradient(listOf(SCRIM, Color.Transparent))),
                )
                // The bottom scrim covers half the height, twice the top one's quarter, and sits
                // behind the lower group of prompt, leave button, redirect, pass and footer.
                Box(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .fillMaxHeight(0.5f)
                        .background(Brush.verticalGradient(listOf(Color.Transparent, SCRIM))),
                )
                // Kept outside BoxWithConstraints so the scroll position is held by this body
                // rather than by the constrained content.
                val scrollState = rememberScrollState()
                // maxHeight seen inside is the height left after the safe-drawing insets, and the
                // inner column uses it as its minimum height.
                BoxWithConstraints(Modifier.fillMaxSize().safeDrawingPadding()) {
                    Column(
                        modifier = Modifier.fillMaxSize().overlayContentScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // heightIn(min = maxHeight) with SpaceBetween pins the label and countdown
                        // group to the top and the action group to the bottom on tall screens.
                        // When content is taller, the column grows past maxHeight and the outer
                        // scroll takes the overflow. The padding comes after heightIn, so it sits
                        // inside that minimum.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = this@BoxWithConstraints.maxHeight)
                                .padding(horizontal = 24.dp, vertical = 16.dp),
                            verticalArrangement = Arrangement.SpaceBetween,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                if (appLabel != null) {
                                    Text(text = appLabel, color = Color.White, style = MaterialTheme.typography.titleMedium)
                                    // Shown only under an app label and only for a positive limit;
                                    // a null value or a limit of 0 hides the line.
                                    if (dailyTimeRemainingMs != null && dailyLimitMinutes != null && dailyLimitMinutes > 0) {
                                        Text(
                                            text = "${formatDuration(dailyTimeRemainingMs)} left today",
                                            color = timeRemainingColor(dailyTimeRemainingMs, dailyLimitMinutes),
                                            style = MaterialTheme.typography.bodyMedium,
                                        )
                                    }
                                }

                                // Outside the appLabel check, so this gap stays even when no label
                                // is shown.
                                Spacer(modifier = Modifier.height(8.dp))

                                // Shows the bare number of seconds, for example 12 as "12", with
                                // no unit.
                                Text(
                                    text = "${countdown.remainingSeconds}",
                                    color = Color.White,
                                    style = MaterialTheme.typography.displaySmall,
                                    fontWeight = FontWeight.Medium,
                                )
                            }

                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(
                                    text = "Still want it?",
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.titleMedium,
                                )

                                Spacer(modifier = Modifier.height(16.dp))

                                // Leaving goes straight to onCancel and does not depend on the
                                // countdown.
                                LeaveButton(
                                    onClick = onCancel,
                                )

                                Spacer(modifier = Modifier.height(16.dp))

                                // The caller supplies this slot's content; it sits between the
                                // leave button and the emergency pass action.
                                redirect()

                                // All pass state is passed through unchanged; this body holds no
                                // pass logic of its own.
                                EmergencyPassAction(
                                    canUseEmergencyPass = canUseEmergencyPass,
                                    emergencyLocked = emergencyLocked,
                                    nextPassMs = nextPassMs,
                                    onUseEmergencyPass = onUseEmergencyPass,
                                )

                                // Both values may be null and are passed as they are.
                                RuleFooter(ruleName = ruleName, untilText = untilText)
                            }
                        }
                    }
                }
            }
        }
    }
}
