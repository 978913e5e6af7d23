/*
 * Builds a PhoneNudge config that is enabled only when both the global switch and the phone switch
 * are on.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.domain.nudge.PhoneNudge

fun buildPhoneNudgeConfig(
    globalEnabled: Boolean,
    phoneEnabled: Boolean,
    thresholdMinutes: Int,
    firstPauseSeconds: Int,
): PhoneNudge.Config = PhoneNudge.Config(
    thresholdMinutes,
    firstPauseSeconds,
    globalEnabled && phoneEnabled,
)
