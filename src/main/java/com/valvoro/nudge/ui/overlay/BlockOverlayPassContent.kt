/*
 * Chooses one composable for each block mode and wires each screen's buttons to the activity's
 * navigation: openTargetApp, homeSequence, openAllowedApp or dismissFromMirror. The emergency pass
 * state is split into canUse, locked and nextPassMs. The non-nuke screens get those three values
 * with onUsePass, and the nuke screen gets none of them. All arguments are passed by position, so
 * if a callee's parameters are reordered, values of the same type can swap without any error. This
 * matters most for the two List<String> pools and the two lambdas.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.Composable
import com.valvoro.nudge.domain.model.BlockMode

@Composable
internal fun BlockOverlayPassContent(
    mode: BlockMode,
    nuke: Boolean,
    packageName: String,
    appLabel: String,
    activity: BlockOverlayActivity,
    redirectBubble: @Composable () -> Unit,
    passState: EmergencyPassUiState,
    visibleRuleName: String?,
    untilText: String?,
    dailyTimeRemainingMs: Long?,
    dailyLimitMinutes: Int?,
    hardBlockPool: List<String>,
    onUsePass: () -> Unit,
    delaySeconds: Int,
    titlePool: List<String>,
    subtitlePool: List<String>,
) {
    when (mode) {
        // NONE emits nothing, so the overlay shows no mode content for it.
        BlockMode.NONE -> {
        }

        // The nuke variant gets only the package, the label, the home sequence and the redirect
        // bubble. It gets no rule name, no daily limit and no pass controls.
        BlockMode.HARD_BLOCK -> if (nuke) {
            NukeBlockContent(packageName, appLabel, { activity.homeSequence() }, redirectBubble)
        } else {
            // Here the action opens the allowed app, not the target app. This screen reads
            // hardBlockPool instead of the title and subtitle pools.
            HardBlockContent(
                packageName,
                { activity.openAllowedApp() },
                visibleRuleName,
                untilText,
                appLabel,
                dailyTimeRemainingMs,
                dailyLimitMinutes,
                hardBlockPool,
                passState.canUse,
                passState.locked,
                passState.nextPassMs,
                onUsePass,
                redirectBubble
            )
        }

        BlockMode.DELAY -> {
            // DELAY takes delaySeconds and two actions, open target and go home, plus both text
            // pools. The title pool comes before the subtitle pool.
            DelayContent(
                delaySeconds,
                { activity.openTargetApp() },
                { activity.homeSequence() },
                visibleRuleName,
                untilText,
                appLabel,
                dailyTimeRemainingMs,
                dailyLimitMinutes,
                titlePool,
                subtitlePool,
                passState.canUse,
                passState.locked,
                passState.nextPassMs,
                onUsePass,
                redirectBubble
            )
        }

        BlockMode.HOLD -> {
            // HOLD gets only titlePool, placed just before the pass values.
            HoldContent(
                delaySeconds,
                { activity.openTargetApp() },
                { activity.homeSequence() },
                visibleRuleName,
                untilText,
                appLabel,
                dailyTimeRemainingMs,
                dailyLimitMinutes,
                titlePool,
                passState.canUse,
                passState.locked,
                passState.nextPassMs,
                onUsePass,
                redirectBubble
            )
        }

        BlockMode.BREATHING -> {
            // BREATHING gets only subtitlePool, in the same slot HOLD uses for titlePool.
            BreathingContent(
                delaySeconds,
                { activity.openTargetApp() },
                { activity.homeSequence() },
                visibleRuleName,
                untilText,
                appLabel,
                dailyTimeRemainingMs,
                dailyLimitMinutes,
                subtitlePool,
                passState.canUse,
                passState.locked,
                passState.nextPassMs,
                onUsePass,
                redirectBubble
            )
        }

        BlockMode.MIRROR -> {
            // MIRROR is the only mode with an extra lambda. It passes its argument to
            // dismissFromMirror and sits between onUsePass and redirectBubble.
            MirrorContent(
                delaySeconds,
                { activity.openTargetApp() },
                { activity.homeSequence() },
                visibleRuleName,
                untilText,
                appLabel,
                dailyTimeRemainingMs,
                dailyLimitMinutes,
                titlePool,
                subtitlePool,
                passState.canUse,
                passState.locked,
                passState.nextPassMs,
                onUsePass,
                { activity.dismissFromMirror(it) },
                redirectBubble
            )
        }
    }
}
