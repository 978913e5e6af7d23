package com.valvoro.nudge

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.service.NudgeMonitorService
import com.valvoro.nudge.ui.qr.ScanQrContract
import com.valvoro.nudge.ui.navigation.NudgeNavGraph
import com.valvoro.nudge.ui.theme.NudgeTheme
import com.valvoro.nudge.ui.widget.WidgetDeepLink
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var nudgePreferences: NudgePreferences

    /**
     * Must be registered during construction, before the activity starts. The result is ignored,
     * so a denial does not change monitoring.
     */
    private val requestNotificationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    // Deep-link route taken from the intent extras; read in setContent so the UI
    // reacts to changes. Never-equal so the same route delivered again still recomposes.
    private var deepLinkRoute: String? by mutableStateOf<String?>(null, neverEqualPolicy())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Keep the monitor service in sync with the global toggle and onboarding status.
        // Monitoring is on only when BOTH global enable AND onboarding are complete.
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. The current state is then
            // emitted and synced again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                combine(
                    nudgePreferences.isGlobalEnabled,
                    nudgePreferences.isOnboardingComplete,
                ) { enabled, onboarded -> enabled && onboarded }
                    .distinctUntilChanged()
                    .collect { isActive ->
                        NudgeMonitorService.sync(this@MainActivity, isActive)
                    }
            }
        }

        // On every resume, start the service if monitoring should be on but the
        // service is not running (e.g. an earlier start was refused).
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val active = combine(
                    nudgePreferences.isGlobalEnabled,
                    nudgePreferences.isOnboardingComplete,
                ) { enabled, onboarded -> enabled && onboarded }.first()
                // The STARTED collector fires only when the combined flag changes. This catches a
                // flag that stays true while the service has stopped.
                if (active && !NudgeMonitorService.isRunning()) {
                    NudgeMonitorService.start(this@MainActivity)
                }
            }
        }

        // Request POST_NOTIFICATIONS on API 33+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        deepLinkRoute = routeFrom(intent)

        setContent {
            NudgeTheme {
                NudgeNavGraph(
                    nudgePreferences = nudgePreferences,
                    initialRoute = deepLinkRoute,
                    onDeepLinkConsumed = { deepLinkRoute = null },
                )
            }
        }
    }

    /** Called when the activity is already running and a new intent arrives. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replace the stored intent so later getIntent() calls see this intent rather than the
        // launch one.
        setIntent(intent)
        deepLinkRoute = routeFrom(intent)
    }

    companion object {
        /**
         * Validates and returns a safe nav route from a deep-link [intent], or
         * null if the intent carries no valid deep-link extra.
         *
         * Supported extras:
         * - `nudge.nav_route` — explicit nav route string; validated
         *   against a fixed allowlist plus the strict `app_detail/<package>`
         *   shape (via [WidgetDeepLink.isRoutablePackage]).
         * - `nudge.open_settings` — boolean; when true resolves
         *   to the "settings" route.
         */
        @JvmStatic
        fun routeFrom(intent: Intent?): String? {
            if (intent == null) return null
            // A true open_settings extra takes priority; any nav_route on the same intent is
            // ignored.
            if (intent.getBooleanExtra("nudge.open_settings", false)) {
                return "settings"
            }
            // Trimmed first so surrounding whitespace cannot defeat the allowlist match; a missing
            // or blank extra yields null.
            val raw = intent.getStringExtra("nudge.nav_route")?.trim()
            if (raw.isNullOrEmpty()) return null
            // Only fixed allowlisted routes, or app_detail/ followed by a suffix that
            // isRoutablePackage accepts, reach navigation. Any other route from an outside intent
            // becomes null.
            val allowed = raw in WidgetDeepLink.FIXED_ROUTES ||
                    (raw.startsWith("app_detail/") &&
                        WidgetDeepLink.isRoutablePackage(
                            raw.removePrefix("app_detail/"),
                        ))
            return if (allowed) raw else null
        }
    }
}
