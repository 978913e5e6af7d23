/*
 * Runs ProtectionCheck.run on Robolectric state and reads the posted notification titles and the
 * protectionDegraded preference. Two inputs decide the result: the ENABLED_ACCESSIBILITY_SERVICES
 * secure setting and AccessibilityManager's list of enabled services. Setting off gives the
 * accessibility alert. Setting on and listed gives whole protection and starts
 * NudgeMonitorService. Setting on but not listed gives the crashed alert. A repeat of the same
 * fault is held back until six hours after the last alert.
 */
package com.valvoro.nudge.service

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.NotificationManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import androidx.core.app.NotificationCompat
import com.valvoro.nudge.appGraph
import dev.valvoro.nudge.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProtectionCheckTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * The flattened "package/class" form that the secure setting holds for this service.
     */
    private val service = "${app.packageName}/com.valvoro.nudge.service.NudgeAccessibilityService"

    /**
     * Titles come from each notification's EXTRA_TITLE, the field NotificationCompat fills.
     */
    private fun alertTitles() = notifications.allNotifications.map { it.extras.getString(NotificationCompat.EXTRA_TITLE) }

    /**
     * Sets the manager's enabled list to just this service, or to nothing, which stands for
     * whether the service is running.
     */
    private fun connected(on: Boolean) {
        val info = AccessibilityServiceInfo().apply {
            resolveInfo = ResolveInfo().apply {
                serviceInfo = ServiceInfo().apply { packageName = app.packageName; name = "com.valvoro.nudge.service.NudgeAccessibilityService" }
            }
        }
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabledAccessibilityServiceList(if (on) listOf(info) else emptyList())
    }

    @Test
    fun eachFaultIsAlertedOnceAndWholeProtectionClearsTheAlert() = runBlocking {
        // Not switched on in Settings.
        ProtectionCheck.run(app)
        assertEquals(listOf(app.getString(R.string.protection_alert_accessibility_title)), alertTitles())
        // A fault marks protection as degraded in preferences.
        assertTrue(appGraph().nudgePreferences().protectionDegraded.first())
        // The same fault again: the gate holds the alert back, even after it was swiped away.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        ProtectionCheck.run(app)
        assertEquals(emptyList<String>(), alertTitles())
        // Six hours after the last alert, the fault that stays is alerted again.
        appGraph().nudgePreferences().recordProtectionCheck(true, System.currentTimeMillis() - 6 * 60 * 60 * 1000L)
        ProtectionCheck.run(app)
        assertEquals(listOf(app.getString(R.string.protection_alert_accessibility_title)), alertTitles())
        // Switched on and running: protection is whole, nothing is alerted and the monitor service is started.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, service)
        connected(true)
        ProtectionCheck.run(app)
        assertEquals(emptyList<String>(), alertTitles())
        assertFalse(appGraph().nudgePreferences().protectionDegraded.first())
        // The whole state starts NudgeMonitorService.
        assertEquals(NudgeMonitorService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        // Switched on but no longer running: the service crashed.
        connected(false)
        ProtectionCheck.run(app)
        // A different fault gets its own alert at once; its title differs from the accessibility
        // one.
        assertEquals(listOf(app.getString(R.string.protection_alert_crashed_title)), alertTitles())
    }
}
