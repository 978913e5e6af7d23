package com.valvoro.nudge.service

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.provider.Settings
import android.view.accessibility.AccessibilityManager

/**
 * Whether the accessibility service is switched on in Settings (granted) and whether the system
 * has it bound and running (connected). Granted but not connected means it crashed or was killed.
 */
object ProtectionStatus {

    /** Changes whenever the list of enabled accessibility services changes. */
    val ACCESSIBILITY_SERVICES_URI: Uri =
        Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)

    private fun serviceComponent(context: Context) =
        ComponentName(context.packageName, "com.valvoro.nudge.service.NudgeAccessibilityService")

    /** The service is in Settings' enabled list (a colon-separated list of component names). */
    fun isAccessibilityServiceGranted(context: Context): Boolean {
        val enabled = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        ) ?: return false
        val ours = serviceComponent(context)
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == ours }
    }

    /** The system lists the service among those it is running now. */
    fun isAccessibilityServiceConnected(context: Context): Boolean {
        val manager = context.getSystemService(AccessibilityManager::class.java) ?: return false
        val ours = serviceComponent(context)
        return manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
            .any { info ->
                val service = info.resolveInfo?.serviceInfo ?: return@any false
                ComponentName(service.packageName, service.name) == ours
            }
    }
}
