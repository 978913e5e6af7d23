package com.valvoro.nudge.service

import android.content.Context
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.health.ProtectionFault
import com.valvoro.nudge.domain.health.ProtectionSnapshot
import com.valvoro.nudge.domain.health.StatusNotificationGate
import com.valvoro.nudge.domain.health.WatchdogDecision
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.first

/**
 * The watchdog's check: is protection still whole? Reads the state into a [ProtectionSnapshot],
 * decides, then restarts the monitor service, posts or clears the alert and records the result
 * (the protection widget shows it as degraded).
 */
object ProtectionCheck {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ProtectionCheckEntryPoint {
        fun nudgePreferences(): NudgePreferences
    }

    /** A fault that stays is alerted again after this long. */
    private const val REMIND_AFTER_MS = 6 * 60 * 60 * 1000L

    /** Which fault was last posted in this process, so the same alert is not posted twice. */
    private val gate = StatusNotificationGate()

    suspend fun run(context: Context) {
        val prefs = EntryPointAccessors.fromApplication(context.applicationContext, ProtectionCheckEntryPoint::class.java)
            .nudgePreferences()
        val snapshot = ProtectionSnapshot(
            prefs.isGlobalEnabled.first(),
            ProtectionStatus.isAccessibilityServiceGranted(context),
            ProtectionStatus.isAccessibilityServiceConnected(context),
            NudgeMonitorService.isRunning(),
            prefs.protectionDegraded.first(),
            prefs.protectionAlertShownAt.first(),
            System.currentTimeMillis(),
        )
        val decision = decide(snapshot)
        if (decision.startMonitorService) NudgeMonitorService.start(context)
        var alertShownAt: Long? = null
        val fault = decision.notifyOf
        if (fault != null && (gate.lastPosted != fault.name || snapshot.nowMs - snapshot.lastNotifiedAtMs >= REMIND_AFTER_MS)) {
            ProtectionAlertNotifier.notify(context, fault)
            gate.lastPosted = fault.name
            alertShownAt = snapshot.nowMs
        }
        if (decision.dismissNotification) {
            ProtectionAlertNotifier.dismiss(context)
            gate.lastPosted = null
        }
        prefs.recordProtectionCheck(decision.degradedNow, alertShownAt)
    }

    /**
     * With protection off nothing is wrong. Otherwise the service must be granted and connected;
     * a fault is alerted when it is new or was last alerted [REMIND_AFTER_MS] ago, and the alert
     * is cleared once protection is whole again. The monitor service is restarted if it stopped.
     */
    fun decide(s: ProtectionSnapshot): WatchdogDecision {
        val fault = when {
            !s.globalEnabled -> null
            !s.accessibilityGranted -> ProtectionFault.ACCESSIBILITY_DISABLED
            !s.accessibilityConnected -> ProtectionFault.SERVICE_CRASHED
            else -> null
        }
        val degraded = fault != null
        val remind = !s.wasDegradedLastCheck || s.nowMs - s.lastNotifiedAtMs >= REMIND_AFTER_MS
        return WatchdogDecision(
            s.globalEnabled && !s.monitorServiceRunning,
            if (degraded && remind) fault else null,
            !degraded && s.wasDegradedLastCheck,
            degraded,
        )
    }
}
