/*
 * Stores every argument of one `DelayContent` call so that exactly the same call can be made again
 * from `invoke`. Nothing is transformed or checked along the way.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.Composable

internal class DelayContentLambda0(
    private val remainingSeconds: Int,
    private val onCancel: () -> Unit,
    private val onUseEmergencyPass: () -> Unit,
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
    private val onDone: () -> Unit,
    private val redirect: @Composable () -> Unit,
) {
    /** Runs [DelayContent] again with the captured arguments. */
    @Composable
    operator fun invoke() {
        // The arguments are passed by position in constructor order, so swapping two parameters of
        // the same type, such as the two `Boolean`s, would still compile but would feed the wrong
        // values.
        DelayContent(remainingSeconds, onCancel, onUseEmergencyPass, appLabel, title, subtitle, dailyTimeRemainingMs, dailyLimitMinutes, rules, schedules, canUseEmergencyPass, emergencyLocked, nextPassMs, onDone, redirect)
    }
}
