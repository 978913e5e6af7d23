package com.valvoro.nudge.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

/**
 * Turns the screen gray while an app whose rule asks for grayscale is in front, through the
 * system's color-correction setting (monochromacy). Writing it needs WRITE_SECURE_SETTINGS,
 * granted once over adb as the grayscale guide shows.
 */
class GrayscaleManager(private val context: Context) {

    /** The package grayscale is on for, or null when this manager has not turned it on. */
    @Volatile
    var activeFor: String? = null
        private set

    /**
     * Grayscale on for [packageName] when its rule asks for it ([enabled]), off otherwise. Only
     * grayscale this manager turned on is turned off again. Returns false when the setting could
     * not be written.
     */
    fun apply(packageName: String, enabled: Boolean): Boolean {
        if (enabled) {
            if (activeFor == null && isSystemGrayscaleOn()) return true
            if (!write(true)) return false
            activeFor = packageName
            return true
        }
        return clear()
    }

    /** Turns off grayscale this manager turned on. */
    fun clear(): Boolean {
        if (activeFor == null) return true
        if (!write(false)) return false
        activeFor = null
        return true
    }

    private fun isSystemGrayscaleOn(): Boolean =
        Settings.Secure.getInt(context.contentResolver, DALTONIZER_ENABLED, 0) == 1 &&
            Settings.Secure.getInt(context.contentResolver, DALTONIZER, -1) == MONOCHROMACY

    private fun write(on: Boolean): Boolean {
        if (!hasGrayscalePermission(context)) return false
        return try {
            val resolver = context.contentResolver
            if (on) Settings.Secure.putInt(resolver, DALTONIZER, MONOCHROMACY)
            Settings.Secure.putInt(resolver, DALTONIZER_ENABLED, if (on) 1 else 0)
        } catch (_: SecurityException) {
            false
        }
    }

    companion object {
        private const val DALTONIZER_ENABLED = "accessibility_display_daltonizer_enabled"
        private const val DALTONIZER = "accessibility_display_daltonizer"
        private const val MONOCHROMACY = 0

        fun hasGrayscalePermission(context: Context): Boolean =
            context.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) ==
                PackageManager.PERMISSION_GRANTED
    }
}
