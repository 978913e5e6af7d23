/*
 * Wraps the block overlay in the app theme and renders the mode content beside the redirect app
 * picker. Both sit inside a key on blockToken, so a new token rebuilds the whole subtree from
 * fresh state. The mode content is wrapped in PauseWhile, driven by whether the redirect picker is
 * open.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.ui.redirect.RedirectAppController
import com.valvoro.nudge.ui.redirect.RedirectAppPickerHost
import com.valvoro.nudge.ui.theme.NudgeTheme

@Composable
internal fun BlockOverlayRenderContent(
    blockToken: Int,
    redirect: RedirectAppController,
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
    NudgeTheme(content = {
        // Keyed on the block token so each block gets its own composition state.
        key(blockToken) {
            // PauseWhile reads redirect.pickerOpen, so opening or closing the picker changes what
            // it wraps. The picker host sits outside this wrapper, so it is not covered by the
            // pause.
            PauseWhile(redirect.pickerOpen) {
                BlockOverlayModeContent(
                    cameraOnBlockScreens,
                    mode,
                    nuke,
                    activity,
                    packageName,
                    appLabel,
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
            // It is emitted after the mode content but still inside the key, so picker state is
            // also rebuilt when blockToken changes.
            RedirectAppPickerHost(redirect)
        }
    })
}
