/*
 * Answers the accessibility status interface for the platform by passing the held context to
 * ProtectionStatus for both the permission check and the connection check.
 */
package com.valvoro.nudge.service

import android.content.Context

class AndroidAccessibilityStatusProvider(
    private val context: Context,
) : AccessibilityStatusProvider {
    override fun isPermissionGranted(): Boolean {
        return ProtectionStatus.isAccessibilityServiceGranted(context)
    }

    override fun isServiceConnected(): Boolean {
        return ProtectionStatus.isAccessibilityServiceConnected(context)
    }
}
