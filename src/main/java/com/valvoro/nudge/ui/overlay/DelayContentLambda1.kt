/*
 * Stores the arguments of one `DelayBody` call and repeats that call from `invoke`. It carries a
 * `BlockCountdown` where `DelayContentLambda0` carries a seconds count, and it has no `onDone`.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.Composable

internal class DelayContentLambda1(
    private val countdown: BlockCountdown,
    private val onCancel: () -> Unit,
    private val appLabel: String?,
    private val title: String,
    private val subtitle: String,
    private val dailyTimeRemainingMs: Long?,
    private val dailyLimitMinutes: Int?,
    private val rules: List<String>,
    private val schedules: List<String>,
    private val canUseEmergencyPass: Boolean,
    private val emergencyLocked: Boolean,
    private val nextPassMs: Long,
    private val onUseEmergencyPass: () -> Unit,
    private val redirect: @Composable () -> Unit,
) {
    /** Runs [DelayBody] again with the captured arguments. */
    @Composable
    operator fun invoke() {
        // `onUseEmergencyPass` comes after `nextPassMs` here, whereas in `DelayContentLambda0` it
        // is third, so the two holders cannot share one argument order.
        DelayBody(countdown, onCancel, appLabel, title, subtitle, dailyTimeRemainingMs, dailyLimitMinutes, rules, schedules, canUseEmergencyPass, emergencyLocked, nextPassMs, onUseEmergencyPass, redirect)
    }
}
