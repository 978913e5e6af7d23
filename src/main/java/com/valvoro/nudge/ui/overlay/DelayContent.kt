package com.valvoro.nudge.ui.overlay

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

/**
 * A countdown of [durationSeconds] that ticks once a second while composed and calls
 * [onComplete] once when it reaches zero.
 */
@Composable
fun rememberBlockCountdown(durationSeconds: Int, onComplete: () -> Unit): BlockCountdown {
    val countdown = remember { BlockCountdown(durationSeconds.coerceAtLeast(0)) }
    val finished = remember { AtomicBoolean(false) }
    // The latest callback is the one fired at the end.
    val onFinished = rememberUpdatedState(onComplete)
    LaunchedEffect(countdown) {
        while (countdown.remainingSeconds > 0) {
            delay(1_000L)
            if (countdown.remainingSeconds > 0) {
                countdown.remainingSeconds = countdown.remainingSeconds - 1
            }
        }
        if (finished.compareAndSet(false, true)) {
            onFinished.value.invoke()
        }
    }
    return countdown
}

/** The delay screen: a countdown ring, then the app opens; leaving is always one tap away. */
@Composable
fun DelayContent(
    delaySeconds: Int,
    onComplete: () -> Unit,
    onCancel: () -> Unit,
    ruleName: String?,
    untilText: String?,
    appLabel: String?,
    dailyTimeRemainingMs: Long?,
    dailyLimitMinutes: Int?,
    titlePool: List<String>,
    subtitlePool: List<String>,
    canUseEmergencyPass: Boolean,
    emergencyLocked: Boolean,
    nextPassMs: Long,
    onUseEmergencyPass: () -> Unit,
    redirect: @Composable () -> Unit,
) {
    val countdown = rememberBlockCountdown(delaySeconds, onComplete)
    DelayBody(
        countdown, onCancel, ruleName, untilText, appLabel,
        dailyTimeRemainingMs, dailyLimitMinutes,
        titlePool, subtitlePool,
        canUseEmergencyPass, emergencyLocked, nextPassMs, onUseEmergencyPass,
        redirect,
    )
}

/**
 * The delay body over a running [countdown]: title and subtitle picked once from their pools,
 * the ring with the seconds left, the leave button, redirect, emergency pass and rule footer.
 */
@Composable
fun DelayBody(
    countdown: BlockCountdown,
    onCancel: () -> Unit,
    ruleName: String?,
    untilText: String?,
    appLabel: String?,
    dailyTimeRemainingMs: Long?,
    dailyLimitMinutes: Int?,
    titlePool: List<String>,
    subtitlePool: List<String>,
    canUseEmergencyPass: Boolean,
    emergencyLocked: Boolean,
    nextPassMs: Long,
    onUseEmergencyPass: () -> Unit,
    redirect: @Composable () -> Unit,
) {
    val title = remember { titlePool.randomOrNull() ?: "" }
    val subtitle = remember { subtitlePool.randomOrNull() ?: "" }
    val target = if (countdown.totalSeconds > 0) {
        countdown.remainingSeconds.toFloat() / countdown.totalSeconds
    } else {
        0f
    }
    val progress = animateFloatAsState(target, tween(1_000, easing = LinearEasing), label = "delay")
    val scroll = rememberScrollState()
    Surface(modifier = Modifier.fillMaxSize(), color = overlaySurfaceColor()) {
        DelayBodyLambda(
            scroll, appLabel, dailyTimeRemainingMs, dailyLimitMinutes, title, subtitle, onCancel,
            redirect, canUseEmergencyPass, emergencyLocked, nextPassMs, onUseEmergencyPass,
            ruleName, untilText, progress, countdown.remainingSeconds,
        )()
    }
}
