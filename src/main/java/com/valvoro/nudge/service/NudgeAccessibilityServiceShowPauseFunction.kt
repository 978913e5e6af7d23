package com.valvoro.nudge.service

import com.valvoro.nudge.domain.nudge.PhoneNudge

/** Function reference to [NudgeAccessibilityService.showPhoneNudgePause]. */
internal class NudgeAccessibilityServiceShowPauseFunction(
    private val service: NudgeAccessibilityService,
) : (PhoneNudge.Pause) -> Unit by { pause -> service.showPhoneNudgePause(pause) }
