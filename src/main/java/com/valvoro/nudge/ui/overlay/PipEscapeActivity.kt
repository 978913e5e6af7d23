/*
 * Shows a Compose prompt about the app named by the "package_name" extra, offering either the home
 * screen or a settings page where picture-in-picture can be managed. onCreate probes three
 * settings targets in order and keeps the first that resolves, and the settings button reuses that
 * choice. The companion flag isActive is raised in onCreate and cleared in onStop or onDestroy, so
 * other code can tell whether the prompt is up. Back and any stop that is not a finish or rotation
 * also close the screen.
 */
package com.valvoro.nudge.ui.overlay

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.valvoro.nudge.ui.theme.NudgeTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PipEscapeActivity : Hilt_PipEscapeActivity() {

    companion object {
        /**
         * Volatile so a write on the main thread is visible to readers on other threads; only this
         * class can set it.
         */
        @Volatile
        var isActive = false
            private set

        /**
         * With usePackageUri the intent carries a package URI such as package:com.example.app, so
         * settings opens on that one app.
         */
        fun buildIntent(target: PipSettingsTarget, packageName: String): Intent {
            return Intent(target.action).apply {
                if (target.usePackageUri) {
                    data = Uri.fromParts("package", packageName, null)
                }
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    private var resolvedTarget: PipSettingsTarget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isActive = true

        // Back sends the user to the launcher and closes this screen.
        onBackPressedDispatcher.addCallback(this) {
            val homeIntent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            runCatching { startActivity(homeIntent) }
            finish()
        }

        val packageName = intent.getStringExtra("package_name") ?: ""
        // Any lookup failure leaves appLabel null, and the content then gets no app name.
        val appLabel = try {
            val ai = packageManager.getApplicationInfo(packageName, 0)
            packageManager.getApplicationLabel(ai).toString()
        } catch (_: Exception) { null }

        // Pick the first target whose intent actually resolves on this device.
        val candidates = listOf(
            PipSettingsTarget("android.settings.PICTURE_IN_PICTURE_SETTINGS", true),
            PipSettingsTarget("android.settings.PICTURE_IN_PICTURE_SETTINGS", false),
            PipSettingsTarget("android.settings.APPLICATION_DETAILS_SETTINGS", true)
        )
        // The per-app PiP page is tried before the general PiP list, then the app details page. If
        // none resolves, the hint is hidden and onGoToSettings does nothing.
        resolvedTarget = candidates.firstOrNull { t ->
            buildIntent(t, packageName).resolveActivity(packageManager) != null
        }
        val target = resolvedTarget

        setContent {
            NudgeTheme {
                // rememberSaveable keeps this across recreation, so the hint stays hidden after
                // one trip to settings.
                var permissionGranted by rememberSaveable { mutableStateOf(false) }

                PipEscapeContent(
                    appName = appLabel,
                    packageName = packageName,
                    showPermissionHint = target != null && !permissionGranted,
                    onContinue = {
                        val homeIntent = Intent(Intent.ACTION_MAIN).apply {
                            addCategory(Intent.CATEGORY_HOME)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(homeIntent)
                    },
                    onGoToSettings = {
                        val capturedTarget = resolvedTarget ?: return@PipEscapeContent
                        val intent = buildIntent(capturedTarget, packageName)
                        runCatching { startActivity(intent) }
                            .onFailure {
                                // If the chosen settings intent fails to start, the app itself is
                                // opened, or general settings when it has no launch intent.
                                startActivity(
                                    packageManager.getLaunchIntentForPackage(packageName)
                                        ?: Intent(Settings.ACTION_SETTINGS)
                                )
                            }
                        permissionGranted = true
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
    }

    override fun onStop() {
        super.onStop()
        // Rotation recreates the activity and is not treated as leaving. A real stop clears the
        // flag here because finish() alone would leave it set until onDestroy.
        if (!isFinishing && !isChangingConfigurations) {
            isActive = false
            finish()
        }
    }
}
