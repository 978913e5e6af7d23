/*
 * GrayscaleManager.apply writes the secure daltonizer settings. It returns false without
 * WRITE_SECURE_SETTINGS; with the permission it turns grayscale on, or off when enabled is false.
 */
package com.valvoro.nudge.service

import android.Manifest
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GrayscaleManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Reads the daltonizer enabled flag, defaulting to 0 when it is unset.
     */
    private fun daltonizerOn() =
        Settings.Secure.getInt(context.contentResolver, "accessibility_display_daltonizer_enabled", 0)

    @Test
    fun ruleTurnsGrayscaleOnAndOffOnlyWithThePermission() {
        val grayscale = GrayscaleManager_Factory.newInstance(context)
        assertEquals(false, grayscale.apply("com.app", enabled = true))
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        assertEquals(true, grayscale.apply("com.app", enabled = true))
        assertEquals(1, daltonizerOn())
        // The -1 default proves the mode key was written, with the value 0.
        assertEquals(0, Settings.Secure.getInt(context.contentResolver, "accessibility_display_daltonizer", -1))
        // A call for a different package with enabled = false still turns it off.
        assertEquals(true, grayscale.apply("com.other", enabled = false))
        assertEquals(0, daltonizerOn())
    }
}
