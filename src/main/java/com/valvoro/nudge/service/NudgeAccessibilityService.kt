package com.valvoro.nudge.service

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.FirstUnlockStateCache
import com.valvoro.nudge.data.repository.RuleSnapshotSource
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.packages.PackageFacts
import com.valvoro.nudge.util.NudgeLogger
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Watches which app and window is in front and hands each foreground change to the block path.
 * Everything it needs comes from the singleton graph through [NudgeAccessibilityEntryPoint].
 */
class NudgeAccessibilityService : AccessibilityService() {

    /** What the service pulls from the singleton graph; the root component implements it. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface NudgeAccessibilityEntryPoint {
        fun nudgePreferences(): NudgePreferences
        fun nudgeLogger(): NudgeLogger
        fun blockRuleRepository(): BlockRuleRepository
        fun ruleSnapshotSource(): RuleSnapshotSource
        fun packageFacts(): PackageFacts
        fun firstUnlockStateCache(): FirstUnlockStateCache
        fun usageRepository(): UsageRepository
        fun strictModeEscapeManager(): StrictModeEscapeManager
    }

    /** Read on first use, after the application (and with it the graph) exists. */
    val entryPoint: NudgeAccessibilityEntryPoint by lazy {
        EntryPointAccessors.fromApplication(applicationContext, NudgeAccessibilityEntryPoint::class.java)
    }

    val log: NudgeLog by lazy { entryPoint.nudgeLogger().tagged("A11yService") }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
        log.i("interrupted")
    }

    companion object {
        /** The system shell's packages: never the app the user is in. */
        @JvmField
        val SYSTEM_PACKAGES: Set<String> = setOf(
            "android",
            "com.android.systemui",
        )

        /** Keyboards known by name, counted before the device's enabled keyboards are read. */
        @JvmField
        val IME_PACKAGES: Set<String> = setOf(
            "com.google.android.inputmethod.latin",
            "com.android.inputmethod.latin",
            "com.samsung.android.honeyboard",
            "com.touchtype.swiftkey",
        )

        /** Settings answers HOME with its FallbackHome while the device boots. */
        private const val SETTINGS_FALLBACK_HOME = "com.android.settings"

        /**
         * Launcher candidates minus the packages that answer HOME without being a home screen:
         * Nudge itself, the system shell and Settings' FallbackHome. Blank names and repeats go too.
         */
        @JvmStatic
        fun sanitizeLauncherPackages(packages: List<String>, ownPackageName: String): List<String> =
            packages.filter {
                it.isNotBlank() && it != ownPackageName && it !in SYSTEM_PACKAGES && it != SETTINGS_FALLBACK_HOME
            }.distinct()
    }
}
