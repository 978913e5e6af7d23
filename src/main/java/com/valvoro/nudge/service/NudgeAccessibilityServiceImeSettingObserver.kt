package com.valvoro.nudge.service

import android.database.ContentObserver
import android.os.Handler

/**
 * ContentObserver that calls [NudgeAccessibilityService.refreshCurrentImePackage]
 * on every change it is notified of.
 */
class NudgeAccessibilityServiceImeSettingObserver(
    private val service: NudgeAccessibilityService,
    handler: Handler,
) : ContentObserver(handler) {
    /**
     * selfChange is ignored, so every notification triggers a refresh.
     */
    override fun onChange(selfChange: Boolean) {
        service.refreshCurrentImePackage()
    }
}
