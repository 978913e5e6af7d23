/*
 * Picks an overlay screen for the block mode and hands it to CameraBackdrop, then renders the same
 * mode's pass content inside that backdrop. A dismissal coming from the camera is routed back to
 * the activity through dismissFromCamera.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.Composable
import com.valvoro.nudge.domain.model.BlockMode

@Composable
internal fun BlockOverlayModeContent(
    cameraOnBlockScreens: Boolean,
    mode: BlockMode,
    nuke: Boolean,
    activity: BlockOverlayActivity,
    packageName: String,
    appLabel: String,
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
    // NONE gives a null screen, and the nuke flag splits HARD_BLOCK into two screens. For example,
    // HARD_BLOCK with nuke false gives HARD_BLOCK, and with nuke true gives NUKE.
    val screen = when (mode) {
        BlockMode.NONE -> null
        BlockMode.HARD_BLOCK -> if (nuke) {
            OverlayScreen.NUKE
        } else {
            OverlayScreen.HARD_BLOCK
        }

        BlockMode.DELAY -> OverlayScreen.DELAY
        BlockMode.HOLD -> OverlayScreen.HOLD
        BlockMode.BREATHING -> OverlayScreen.BREATHING
        BlockMode.MIRROR -> OverlayScreen.MIRROR
    }
    // The content lambda gets mode and nuke again and branches on them by itself, so it has to be
    // kept in step with the screen chosen above.
    CameraBackdrop(cameraOnBlockScreens, screen, { activity.dismissFromCamera(it) }) {
        BlockOverlayPassContent(
            mode,
            nuke,
            packageName,
            appLabel,
            activity,
            redirectBubble,
            passState,
            visibleRuleName,
            untilText,
            dailyTimeRemainingMs,
            dailyLimitMinutes,
            hardBlockPool,
            onUsePass,
            delaySeconds,
            titlePool,
            subtitlePool
        )
    }
}
