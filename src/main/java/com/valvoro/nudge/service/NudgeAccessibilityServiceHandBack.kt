package com.valvoro.nudge.service

/** Function reference to [NudgeAccessibilityService.handBackToCompletedApp]. */
internal class NudgeAccessibilityServiceHandBack(
    private val service: NudgeAccessibilityService,
) : (String) -> Boolean by { relockedPackage -> service.handBackToCompletedApp(relockedPackage) }
