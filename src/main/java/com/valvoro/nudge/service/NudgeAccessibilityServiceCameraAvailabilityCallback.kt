package com.valvoro.nudge.service

import android.hardware.camera2.CameraManager

import java.util.Collections

/**
 * Tracks which cameras are currently unavailable and reports to the service
 * whether any camera is in use.
 */
class NudgeAccessibilityServiceCameraAvailabilityCallback(
    private val service: NudgeAccessibilityService,
) : CameraManager.AvailabilityCallback() {
    // Ids of cameras last reported unavailable.
    private val unavailable =
        Collections.synchronizedSet(mutableSetOf<String>())

    override fun onCameraAvailable(cameraId: String) {
        // Set to false only when no other camera is still unavailable.
        unavailable -= cameraId
        service.cameraInUse = unavailable.isNotEmpty()
    }

    override fun onCameraUnavailable(cameraId: String) {
        unavailable += cameraId
        // Set to true directly, since at least one camera is now known unavailable.
        service.cameraInUse = true
    }
}
