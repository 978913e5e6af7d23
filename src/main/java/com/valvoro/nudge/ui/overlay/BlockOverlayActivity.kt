package com.valvoro.nudge.ui.overlay

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.lifecycle.lifecycleScope
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.DeviceGroupMembers
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.RedirectAppRepository
import com.valvoro.nudge.domain.block.CompletionHandBack
import com.valvoro.nudge.domain.block.OverlayLifecycle
import com.valvoro.nudge.domain.block.WebBlockEscape
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.usecase.RecordWalkAwayUseCase
import com.valvoro.nudge.service.BlockLaunchGuard
import com.valvoro.nudge.service.EmergencyPassManager
import com.valvoro.nudge.service.NudgeAccessibilityService
import com.valvoro.nudge.service.PassthroughManager
import com.valvoro.nudge.ui.redirect.RedirectAppController
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The block screen the accessibility service starts over a blocked app (see [Args] for what it
 * passes). It shows the rule's mode and hands the outcome back: the app let through
 * (a passthrough), a walk-away, or an emergency pass.
 *
 * Without the Hilt plugin the base names itself: this extends Hilt_BlockOverlayActivity once the
 * app's component graph is in the build; until then the fields are set by whoever starts it.
 */
@AndroidEntryPoint
class BlockOverlayActivity : Hilt_BlockOverlayActivity() {

    /**
     * These lateinit fields throw if read before injection, so the helpers and lambdas that read
     * them must run after it.
     */
    @Inject lateinit var passthroughManager: PassthroughManager
    @Inject lateinit var nudgePreferences: NudgePreferences
    @Inject lateinit var emergencyPassManager: EmergencyPassManager
    @Inject lateinit var recordWalkAway: RecordWalkAwayUseCase
    @Inject lateinit var rootLogger: NudgeLog
    @Inject lateinit var blockLaunchGuard: BlockLaunchGuard
    @Inject lateinit var redirectAppRepository: RedirectAppRepository
    @Inject lateinit var deviceGroupMembers: DeviceGroupMembers
    @Inject lateinit var webBlockEscape: WebBlockEscape

    val nudgeLogger: NudgeLog by lazy { rootLogger.tagged("BlockOverlay") }

    /** The overlay's own state: which render is current, walked away, handed off. */
    val overlayLifecycle = OverlayLifecycle()

    /** What the current render shows; null until its state has loaded. */
    private val render = mutableStateOf<Render?>(null, neverEqualPolicy())

    private var args: Args = Args.from(null)

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back would reveal the blocked app, so it leaves for home instead.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateHome()
            }
        })

        setContent {
            val r = render.value ?: return@setContent
            BlockOverlayRenderContent(
                blockToken = r.blockToken,
                redirect = r.redirect,
                cameraOnBlockScreens = r.cameraOnBlockScreens,
                mode = r.args.mode,
                nuke = r.args.nuke,
                activity = this,
                packageName = r.args.packageName,
                appLabel = r.appLabel,
                redirectBubble = { RedirectBubble(r.redirect) },
                passState = r.passState,
                visibleRuleName = r.args.ruleName,
                untilText = r.untilText,
                dailyTimeRemainingMs = r.args.dailyTimeRemainingMs,
                dailyLimitMinutes = r.args.dailyLimitMinutes,
                hardBlockPool = r.hardBlockPool,
                onUsePass = { useEmergencyPass() },
                delaySeconds = r.args.delaySeconds,
                titlePool = r.titlePool,
                subtitlePool = r.subtitlePool,
            )
        }
        startRender(intent)
    }

    /** A new block while this overlay is up: render it in place of the old one. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        startRender(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // An overlay that goes away by any other path still frees the launch gate.
        if (isActive) runEffects(listOf(OverlayLifecycle.Effect.MarkOverlayInactive))
        blockLaunchGuard.onOverlayDismissed(overlayLifecycle.overlayId)
    }

    private fun startRender(intent: Intent?) {
        args = Args.from(intent)
        overlayLifecycle.renderToken += 1
        overlayLifecycle.overlayId = args.overlayId
        overlayLifecycle.walkedAway = false
        overlayLifecycle.handedOff = false
        isActive = true
        val token = overlayLifecycle.renderToken
        val renderArgs = args
        // Report the window once it is on screen, so the service's launch gate lets go of it.
        window.decorView.post { overlayCallback(renderArgs.overlayId, this) }

        lifecycleScope.launch {
            val titlePool = Ref.ObjectRef<List<String>>()
            val subtitlePool = Ref.ObjectRef<List<String>>()
            val hardBlockPool = Ref.ObjectRef<List<String>>()
            val cameraOn = Ref.BooleanRef()
            val passState = Ref.ObjectRef<EmergencyPassUiState?>()
            val redirectTarget = Ref.ObjectRef<InstalledAppsRepository.AppInfo?>()
            val blockedPackages = linkedSetOf(renderArgs.packageName)
            loadBlockScreenState(
                titlePool, subtitlePool, hardBlockPool, cameraOn, passState,
                renderArgs.passPackage, redirectTarget, blockedPackages,
            )
            // A newer block arrived while this one loaded: it renders instead.
            if (token != overlayLifecycle.renderToken) return@launch
            render.value = Render(
                blockToken = token,
                args = renderArgs,
                appLabel = renderArgs.webDomain ?: labelOf(renderArgs.packageName),
                untilText = renderArgs.blockUntilMs?.let {
                    "until " + DateFormat.getTimeFormat(this@BlockOverlayActivity).format(Date(it))
                },
                titlePool = titlePool.element,
                subtitlePool = subtitlePool.element,
                hardBlockPool = hardBlockPool.element,
                cameraOnBlockScreens = cameraOn.element,
                passState = passState.element ?: EmergencyPassUiState.LockedHidden,
                redirect = RedirectAppController(redirectAppRepository, lifecycleScope, blockedPackages, redirectTarget.element),
            )
            // A block with a known end closes itself when the end comes while it shows.
            val endAt = renderArgs.blockUntilMs
            if (endAt != null) scheduleBlockEndWhileStarted(endAt, token)
        }
    }

    private fun labelOf(packageName: String): String = try {
        packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString()
    } catch (_: Exception) {
        packageName
    }

    /** The wait is over: let the app through and hand it back. */
    fun openTargetApp() {
        overlayLifecycle.handedOff = true
        runEffects(
            listOf(
                OverlayLifecycle.Effect.GrantPassthrough,
                OverlayLifecycle.Effect.MarkOverlayInactive,
                OverlayLifecycle.Effect.ReportOverlayDismissed(overlayLifecycle.overlayId),
                OverlayLifecycle.Effect.Finish,
            )
        )
    }

    fun onTimerComplete() {
        openTargetApp()
    }

    /** Leaving the blocked app: counted as a walk-away, then home. */
    fun homeSequence() {
        overlayLifecycle.walkedAway = true
        val pkg = args.packageName
        runEffects(
            listOf(
                OverlayLifecycle.Effect.RecordWalkAway(pkg, args.mode.name),
                OverlayLifecycle.Effect.ArmWalkAwayWindow(pkg),
                OverlayLifecycle.Effect.MarkOverlayInactive,
                OverlayLifecycle.Effect.ReportOverlayDismissed(overlayLifecycle.overlayId),
                OverlayLifecycle.Effect.GoHome,
                OverlayLifecycle.Effect.Finish,
            )
        )
    }

    /** The hard block's way out: the home screen is the one app always allowed. */
    fun openAllowedApp() {
        homeSequence()
    }

    /** Home without counting a walk-away (back, or a screen that can't be used). */
    fun navigateHome() {
        runEffects(
            listOf(
                OverlayLifecycle.Effect.MarkOverlayInactive,
                OverlayLifecycle.Effect.ReportOverlayDismissed(overlayLifecycle.overlayId),
                OverlayLifecycle.Effect.GoHome,
                OverlayLifecycle.Effect.Finish,
            )
        )
    }

    fun navigateHome(reason: String) {
        nudgeLogger.i("going home: $reason")
        navigateHome()
    }

    /** The camera backdrop reports whether the front camera can be used. */
    fun dismissFromCamera(frontReady: Boolean) {
        if (!frontReady) nudgeLogger.i("block screen camera fallback: plain backdrop")
    }

    /** The mirror falls back to the delay body; the countdown carries on. */
    fun dismissFromMirror(reason: String) {
        nudgeLogger.i("mirror fallback to delay: $reason")
    }

    /** Uses the day's emergency pass on the blocked app; the app is let through for its length. */
    fun useEmergencyPass() {
        runEffects(listOf(OverlayLifecycle.Effect.UseEmergencyPass))
    }

    /** Carries out the [effects] in order. */
    fun runEffects(effects: List<OverlayLifecycle.Effect>) {
        for (effect in effects) {
            when (effect) {
                is OverlayLifecycle.Effect.ScheduleFailSafeFinish -> handler.postDelayed({
                    if (effect.token == overlayLifecycle.renderToken && !isFinishing) {
                        runEffects(listOf(OverlayLifecycle.Effect.LogFailSafeFired, OverlayLifecycle.Effect.Finish))
                    }
                }, effect.delayMs)
                OverlayLifecycle.Effect.CancelPendingFailSafe -> handler.removeCallbacksAndMessages(null)
                is OverlayLifecycle.Effect.ArmWalkAwayWindow ->
                    handBack.armed = CompletionHandBack.Armed(effect.packageName, System.currentTimeMillis())
                OverlayLifecycle.Effect.RelaunchFullscreen ->
                    startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                is OverlayLifecycle.Effect.RecordWalkAway ->
                    recordWalkAway.record(effect.packageName, effect.blockMode)
                is OverlayLifecycle.Effect.LaunchRedirectApp -> {
                    val launch = packageManager.getLaunchIntentForPackage(effect.packageName)
                    if (launch != null) startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                is OverlayLifecycle.Effect.LeaveBlockedPage -> {
                    overlayLifecycle.leavingPage = true
                    webBlockEscape.inFlight = WebBlockEscape.Attempt(effect.browserPackage, null, System.currentTimeMillis())
                    goHome()
                }
                OverlayLifecycle.Effect.Finish -> finish()
                OverlayLifecycle.Effect.GoHome -> goHome()
                OverlayLifecycle.Effect.ReportOverlayShown -> blockLaunchGuard.onOverlayShown(overlayLifecycle.overlayId)
                is OverlayLifecycle.Effect.ReportOverlayDismissed -> blockLaunchGuard.onOverlayDismissed(effect.overlayId)
                OverlayLifecycle.Effect.MarkOverlayInactive -> isActive = false
                OverlayLifecycle.Effect.GrantPassthrough -> passthroughManager.grant(args.packageName, false)
                OverlayLifecycle.Effect.UseEmergencyPass -> {
                    val pkg = args.packageName
                    lifecycleScope.launch {
                        if (emergencyPassManager.use(pkg)) {
                            nudgeLogger.i("emergency pass used on $pkg")
                            openTargetApp()
                        }
                    }
                }
                OverlayLifecycle.Effect.LogFailSafeFired -> nudgeLogger.w("fail-safe finish fired", null)
            }
        }
    }

    private fun goHome() {
        startActivity(Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /** The offer of the redirect app on the block screen, when one is set. */
    @Composable
    private fun RedirectBubble(redirect: RedirectAppController) {
        val target = redirect.target ?: return
        TextButton(onClick = {
            overlayLifecycle.walkedAway = true
            runEffects(
                listOf(
                    OverlayLifecycle.Effect.RecordWalkAway(args.packageName, args.mode.name),
                    OverlayLifecycle.Effect.MarkOverlayInactive,
                    OverlayLifecycle.Effect.ReportOverlayDismissed(overlayLifecycle.overlayId),
                    OverlayLifecycle.Effect.LaunchRedirectApp(target.packageName),
                    OverlayLifecycle.Effect.Finish,
                )
            )
        }) { Text("Open ${target.appName} instead") }
    }

    /** One render of a block: the service's extras and what was loaded for them. */
    private class Render(
        val blockToken: Int,
        val args: Args,
        val appLabel: String,
        val untilText: String?,
        val titlePool: List<String>,
        val subtitlePool: List<String>,
        val hardBlockPool: List<String>,
        val cameraOnBlockScreens: Boolean,
        val passState: EmergencyPassUiState,
        val redirect: RedirectAppController,
    )

    /**
     * The service's extras (see NudgeAccessibilityService.blockOverlayIntent). A blocked web page
     * carries its domain; the daily limit lines come only when the service passes them.
     */
    data class Args(
        val packageName: String,
        val mode: BlockMode,
        val delaySeconds: Int,
        val ruleName: String?,
        val blockUntilMs: Long?,
        val daily: Boolean,
        val nuke: Boolean,
        val feature: String?,
        val webDomain: String?,
        val overlayId: Long,
        val dailyLimitMinutes: Int?,
        val dailyTimeRemainingMs: Long?,
    ) {
        /** The package the emergency pass is counted on: web blocks never get one. */
        val passPackage: String get() = if (webDomain != null) "web" else packageName

        companion object {
            fun from(intent: Intent?): Args = Args(
                packageName = intent?.getStringExtra(NudgeAccessibilityService.EXTRA_PACKAGE) ?: "",
                mode = BlockMode.parse(intent?.getStringExtra(NudgeAccessibilityService.EXTRA_MODE)) ?: BlockMode.NONE,
                delaySeconds = intent?.getIntExtra(NudgeAccessibilityService.EXTRA_DELAY_SECONDS, 0) ?: 0,
                ruleName = intent?.getStringExtra(NudgeAccessibilityService.EXTRA_RULE_NAME),
                // The service writes 0 for a block with no known end.
                blockUntilMs = intent?.getLongExtra(NudgeAccessibilityService.EXTRA_BLOCK_UNTIL_MS, 0L)?.takeIf { it > 0L },
                daily = intent?.getBooleanExtra(NudgeAccessibilityService.EXTRA_DAILY, false) ?: false,
                nuke = intent?.getBooleanExtra(NudgeAccessibilityService.EXTRA_NUKE, false) ?: false,
                feature = intent?.getStringExtra(NudgeAccessibilityService.EXTRA_FEATURE),
                webDomain = intent?.getStringExtra(NudgeAccessibilityService.EXTRA_WEB_DOMAIN),
                overlayId = intent?.getLongExtra(NudgeAccessibilityService.EXTRA_OVERLAY_ID, 0L) ?: 0L,
                dailyLimitMinutes = intent?.takeIf { it.hasExtra(EXTRA_DAILY_LIMIT_MINUTES) }?.getIntExtra(EXTRA_DAILY_LIMIT_MINUTES, 0),
                dailyTimeRemainingMs = intent?.takeIf { it.hasExtra(EXTRA_DAILY_REMAINING_MS) }?.getLongExtra(EXTRA_DAILY_REMAINING_MS, 0L),
            )
        }
    }

    companion object {
        /** The tightest daily limit that applies, and the time left under it, when the service knows them. */
        const val EXTRA_DAILY_LIMIT_MINUTES = "daily_limit_minutes"
        const val EXTRA_DAILY_REMAINING_MS = "daily_time_remaining_ms"

        /** True while a block overlay is up; the service reads it before starting another. */
        @Volatile
        var isActive = false
            private set

        /** The walk-away window armed by the last leave, for the service to hand back on. */
        val handBack = CompletionHandBack()

        /** The overlay's window is up: tell the launch gate, if this is still its render. */
        fun overlayCallback(overlayId: Long?, activity: BlockOverlayActivity) {
            if (overlayId != null && overlayId == activity.overlayLifecycle.overlayId) {
                activity.runEffects(listOf(OverlayLifecycle.Effect.ReportOverlayShown))
            }
        }
    }
}
