/*
 * Turns accessibility events into foreground changes and enforces rules on them. A window-state
 * event is classified by EventClassifier; an AppWindow signal moves foregroundPackage, counts the
 * open, may auto-kick, arms the minute tick, then launches evaluateAndEnforce. That method decides
 * off the main thread and acts on the main thread: it applies grayscale, posts a budget re-check
 * or opens the block screen. Content changes in the front app go to onSurfaceChanged, which
 * handles browser domains, in-app tab covers and the Following steer. Preference flows started in
 * onServiceConnected fill the cached fields. Timed work is posted on mainHandler, and onDestroy
 * tears it all down step by step.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.domain.autokick.UseReminder
import android.accessibilityservice.AccessibilityService
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityWindowInfo
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.FirstUnlockStateCache
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.RuleSnapshotSource
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.block.BlockLaunchGate
import com.valvoro.nudge.domain.bounce.AppCountability
import com.valvoro.nudge.domain.bounce.BounceDetector
import com.valvoro.nudge.domain.engine.ScheduleBoundaries
import com.valvoro.nudge.domain.engine.ScheduleEvaluator
import com.valvoro.nudge.domain.engine.ScheduleWalk
import com.valvoro.nudge.domain.events.AccessibilityEventRecord
import com.valvoro.nudge.domain.events.EventClassifier
import com.valvoro.nudge.domain.events.ForegroundSignal
import com.valvoro.nudge.domain.lock.StrictModeEscapeGuard
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.model.BlockDecision
import com.valvoro.nudge.domain.nudge.PhoneNudge
import com.valvoro.nudge.domain.packages.PackageFacts
import com.valvoro.nudge.domain.surfaces.InstagramSurfaces
import com.valvoro.nudge.domain.surfaces.PlatformSurfacesRegistry
import com.valvoro.nudge.domain.surfaces.SteerAction
import com.valvoro.nudge.domain.surfaces.SteerRecipe
import com.valvoro.nudge.domain.surfaces.TabCoverEffect
import com.valvoro.nudge.domain.usecase.EvaluateBlockUseCase
import com.valvoro.nudge.domain.windows.WindowBounds
import com.valvoro.nudge.domain.windows.WindowKind
import com.valvoro.nudge.domain.windows.WindowSnapshot
import com.valvoro.nudge.ui.lock.StrictModeGuardActivity
import com.valvoro.nudge.ui.overlay.BlockOverlayActivity
import com.valvoro.nudge.ui.overlay.PhoneNudgeActivity
import com.valvoro.nudge.ui.overlay.PipEscapeActivity
import com.valvoro.nudge.util.CrashSafeScope
import com.valvoro.nudge.util.NudgeLogger
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.time.ZoneId
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Watches which app and window is in front and hands each foreground change to the block path.
 * Everything it needs comes from the singleton graph through [NudgeAccessibilityEntryPoint].
 */
class NudgeAccessibilityService : AccessibilityService() {

    /** What the service pulls from the singleton graph; the root component implements it. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface NudgeAccessibilityEntryPoint {
        /**
         * Most dependencies are fetched through these accessors at each use; only a few are held
         * in lazy fields below.
         */
        fun nudgePreferences(): NudgePreferences
        fun nudgeLogger(): NudgeLogger
        fun blockRuleRepository(): BlockRuleRepository
        fun ruleSnapshotSource(): RuleSnapshotSource
        fun packageFacts(): PackageFacts
        fun installedAppsRepository(): InstalledAppsRepository
        fun evaluateBlockUseCase(): EvaluateBlockUseCase
        fun counterOverlayManager(): CounterOverlayManager
        fun grayscaleManager(): GrayscaleManager
        fun interactionTracker(): InteractionTracker
        fun inAppDetector(): InAppDetector
        fun passthroughManager(): PassthroughManager
        fun followingSteerExecutor(): FollowingSteerExecutor
        fun webDomainDetector(): WebDomainDetector
        fun strictModeEscapeManager(): StrictModeEscapeManager
        fun emergencyPassManager(): EmergencyPassManager
        fun scheduleEvaluator(): ScheduleEvaluator
        fun scheduleBoundaries(): ScheduleBoundaries
        fun firstUnlockStateCache(): FirstUnlockStateCache
        fun tabCoverOverlayManager(): TabCoverOverlayManager
        fun blockLaunchGuard(): BlockLaunchGuard
        fun nukeTimerCheckpoint(): NukeTimerCheckpoint
        fun timeRemainingOverlayManager(): TimeRemainingOverlayManager
        fun usageRepository(): UsageRepository
        fun essentialApps(): EssentialApps
    }

    /** Read on first use, after the application (and with it the graph) exists. */
    val entryPoint: NudgeAccessibilityEntryPoint by lazy {
        EntryPointAccessors.fromApplication(applicationContext, NudgeAccessibilityEntryPoint::class.java)
    }

    /**
     * Lazy because entryPoint cannot be read during construction; the scope's error handler also
     * reaches the logger through this field.
     */
    val log: NudgeLog by lazy { entryPoint.nudgeLogger().tagged("A11yService") }

    /** Work started by the service; cancelled in [onDestroy]. */
    val serviceScope: CoroutineScope = CrashSafeScope.create("a11y-service", Dispatchers.Default) { throwable ->
        log.w("uncaught error in the accessibility service", throwable)
    }

    /**
     * One main-thread handler shared by the schedule watch, phone nudge, budget check, foreground
     * tick, IME observer and camera callback. onDestroy drops every message on it at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    val nukeTimerCheckpoint: NukeTimerCheckpoint by lazy { entryPoint.nukeTimerCheckpoint() }
    val firstUnlockState: FirstUnlockStateCache by lazy { entryPoint.firstUnlockStateCache() }

    /** Re-evaluates the app in front when a schedule window opens or closes. */
    val boundaryWatch: ScheduleBoundaryWatch by lazy {
        // The scheduler remembers only the runnable it posted last, and cancel removes that one. A
        // boundary fires only when the screen is interactive and the keyguard is not locked; it
        // then re-evaluates the app in front.
        ScheduleBoundaryWatch(
            scheduler = object : ScheduleBoundaryWatch.Scheduler {
                private var pending: Runnable? = null
                override fun cancel() {
                    pending?.let { mainHandler.removeCallbacks(it) }
                    pending = null
                }
                override fun post(delayMs: Long, action: () -> Unit) {
                    val runnable = Runnable { action() }
                    pending = runnable
                    mainHandler.postDelayed(runnable, delayMs)
                }
            },
            wallClock = { System.currentTimeMillis() },
            nextBoundary = ::nextScheduleBoundary,
            deviceReady = { isInteractiveNow() && !isKeyguardLockedNow() },
            onBoundary = { reevaluateForeground("schedule_boundary") },
            logger = entryPoint.nudgeLogger(),
        )
    }

    /**
     * A single Runnable instance, so the phone-nudge scheduling lambdas can cancel it with
     * removeCallbacks.
     */
    private val phoneNudgeFire = Runnable { firePhoneNudge() }

    /** Continuous screen time; a due pause shows [PhoneNudgeActivity]. */
    val phoneNudge: PhoneNudge = PhoneNudge(
        { System.currentTimeMillis() },
        NudgeAccessibilityServiceShowPauseFunction(this),
        { delayMs: Long ->
            mainHandler.removeCallbacks(phoneNudgeFire)
            // Removing before posting keeps at most one pause pending, however often PhoneNudge
            // reschedules.
            mainHandler.postDelayed(phoneNudgeFire, delayMs)
        },
        { mainHandler.removeCallbacks(phoneNudgeFire) },
    )

    private val windowReader = WindowSnapshotReader(RawWindowsReader(this), DisplaySizeReader(this))
    /**
     * NEVER forces the next throttled read to hit the window list; a windows-changed event sets it
     * back to NEVER.
     */
    private var lastWindowReadAtMs = WindowSnapshotReader.NEVER
    private var lastSnapshot: WindowSnapshot? = null

    /**
     * Lazy because packageName is not usable during construction. The keyboard set is a lambda, so
     * a change of the default IME takes effect without rebuilding the classifier. The service's
     * own overlay view classes are passed in, and window snapshots come through the throttle.
     */
    private val classifier: EventClassifier by lazy {
        EventClassifier(
            packageName,
            SYSTEM_PACKAGES,
            { IME_PACKAGES + setOfNotNull(currentImePackage) },
            setOf(AwarenessOverlayWindow.Container::class.java.name, AwarenessOverlayWindow.Label::class.java.name),
            { readWindowsThrottled() },
        )
    }

    /**
     * The counter-cache lookup is a lambda, so each call reads the latest counterCache map.
     */
    private val timeRemaining: TimeRemainingHandler by lazy {
        TimeRemainingHandler(entryPoint.timeRemainingOverlayManager(), entryPoint.usageRepository(), { counterCache[it] })
    }

    /** Launchers answering HOME, read on connect. */
    @Volatile private var homePackages: Set<String> = emptySet()

    /** Countability of opened packages for the bounce check-in, from cached package facts. */
    val bounceCountability: AppCountability by lazy {
        // The home-package lambda reads the current set at call time. The third argument starts
        // bounceCountabilityCheck for a package in the background.
        AppCountability(
            entryPoint.packageFacts(),
            { homePackages },
            { pkg -> serviceScope.launch { bounceCountabilityCheck(pkg) } },
        )
    }

    val bounceCheckIn: BounceCheckIn by lazy {
        // The service's own package, system packages and known keyboards are excluded from bounce
        // counting. Packages that are not counted are only logged.
        BounceCheckIn(
            BounceDetector(SYSTEM_PACKAGES + IME_PACKAGES + packageName, bounceCountability) { pkg, reason ->
                log.d("bounce: $pkg not counted ($reason)")
            },
        ) { alert -> BounceCheckInNotifier.notify(this, alert) }
    }

    /**
     * Volatile because these flags are read on the main thread (for example
     * strictModeEnabledCached in evaluateAndEnforce) while coroutines run on Dispatchers.Default.
     */
    @Volatile var cameraInUse: Boolean = false
    @Volatile var globalEnabledCached: Boolean = true
    @Volatile var nukedPackagesCached: Set<String> = emptySet()
    @Volatile var nukeActiveCached: Boolean = false
    @Volatile var strictModeEnabledCached: Boolean = false
    @Volatile var strictModeChallengeLengthCached: Int = 0
    @Volatile var phoneNudgeEnabledCached: Boolean = false
    @Volatile var currentImePackage: String? = null

    /** Packages the PiP escape prompt was already shown for. */
    @Volatile var pipEscapePromptedCached: Set<String> = emptySet()

    /** Counter, time-remaining and auto-kick settings per package (and `web:<domain>`). */
    @Volatile internal var counterCache: Map<String, CounterCacheEntry> = emptyMap()

    /** The app in front as the block path last saw it. */
    @Volatile var foregroundPackage: String? = null
        private set

    /**
     * Reads foregroundPackage when it runs, not when it was posted. onForegroundSignal removes it
     * on every signal, so a check posted for one visit never outlives it.
     */
    private val budgetCheck = Runnable { foregroundPackage?.let { pkg -> serviceScope.launch { enforceLimitedPackage(pkg) } } }
    /**
     * Every receiver registered by register is kept here so onDestroy can unregister all of them.
     */
    private val receivers = mutableListOf<BroadcastReceiver>()
    private var imeObserver: NudgeAccessibilityServiceImeSettingObserver? = null
    private var cameraCallback: NudgeAccessibilityServiceCameraAvailabilityCallback? = null

    override fun onServiceConnected() {
        super.onServiceConnected()
        log.i("service connected")
        AccessibilityConnectionSignal.INSTANCE.onConnectionChanged()
        // The overlay managers get this service as their context before anything can be shown.
        // CounterOverlayManager adds its TYPE_ACCESSIBILITY_OVERLAY window through it.
        entryPoint.counterOverlayManager().setServiceContext(this)
        entryPoint.timeRemainingOverlayManager().setServiceContext(this)
        entryPoint.tabCoverOverlayManager().setServiceContext(this)
        refreshCurrentImePackage()
        // Launchers answering HOME are read once per connection and then sanitized. For example, a
        // list of a launcher, Settings and this app keeps only the launcher.
        homePackages = sanitizeLauncherPackages(
            packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY)
                .mapNotNull { it.activityInfo?.packageName },
            packageName,
        ).toSet()

        // Each register call filters for the listed actions and records the receiver for teardown.
        register(UnlockReceiver(this), Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_ON)
        register(NudgeAccessibilityServiceScreenOffReceiver(this), Intent.ACTION_SCREEN_OFF)
        register(TimeChangeReceiver(this), Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_DATE_CHANGED)
        register(ShutdownReceiver(this), Intent.ACTION_SHUTDOWN)
        // Watches the DEFAULT_INPUT_METHOD setting, with callbacks on the main handler.
        imeObserver = NudgeAccessibilityServiceImeSettingObserver(this, mainHandler).also {
            contentResolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), false, it)
        }
        cameraCallback = NudgeAccessibilityServiceCameraAvailabilityCallback(this).also { callback ->
            (getSystemService(Context.CAMERA_SERVICE) as? CameraManager)?.registerAvailabilityCallback(callback, mainHandler)
        }

        val prefs = entryPoint.nudgePreferences()
        // Each preference flow is collected for the life of serviceScope; cancelling the scope in
        // onDestroy stops them all.
        serviceScope.launch { prefs.isGlobalEnabled.collect(GlobalEnabledCollector(this@NudgeAccessibilityService)) }
        serviceScope.launch { prefs.bounceCheckInEnabled.collect(BounceCheckInCollector(this@NudgeAccessibilityService)) }
        serviceScope.launch { prefs.isStrictModeEnabled.collect(NudgeAccessibilityServiceOnServiceConnected9Collector(this@NudgeAccessibilityService)) }
        serviceScope.launch { prefs.strictModeChallengeLength.collect(StrictModeChallengeLengthCollector(this@NudgeAccessibilityService)) }
        serviceScope.launch {
            prefs.firstUnlockAt.collect(
                NudgeAccessibilityServiceOnServiceConnected8Collector(kotlin.jvm.internal.Ref.LongRef(), this@NudgeAccessibilityService),
            )
        }
        serviceScope.launch { prefs.pipEscapePrompted.collect(NudgeAccessibilityServiceOnServiceConnected16Collector(this@NudgeAccessibilityService)) }
        serviceScope.launch { prefs.nukeState.collect(NudgeAccessibilityServiceOnServiceConnected15Collector(this@NudgeAccessibilityService)) }
        serviceScope.launch {
            // Any change to one of the four settings produces a new phone-nudge config built from
            // the latest values of all four.
            combine(prefs.isGlobalEnabled, prefs.phoneNudgeEnabled, prefs.phoneNudgeThresholdMinutes, prefs.phoneNudgePauseSeconds) { global, phone, threshold, pause ->
                buildPhoneNudgeConfig(global, phone, threshold, pause)
            }.collect(PhoneNudgeConfigCollector(this@NudgeAccessibilityService))
        }
        serviceScope.launch {
            // Counter-cache entries are refreshed before the snapshot is passed on, but only for a
            // non-null snapshot; a null snapshot is still forwarded.
            entryPoint.ruleSnapshotSource().snapshot.collect { snapshot ->
                if (snapshot != null) refreshCounterCacheEntries()
                RuleSnapshotCollector(this@NudgeAccessibilityService).emit(snapshot)
            }
        }
        serviceScope.launch { loadCounterCacheOnConnect() }
        restartClockAfterRebind()
        // Rearmed last, once the collectors above are running.
        boundaryWatch.rearm("connected")
    }

    private fun register(receiver: BroadcastReceiver, vararg actions: String) {
        val filter = IntentFilter().apply { actions.forEach { addAction(it) } }
        registerReceiver(receiver, filter)
        receivers += receiver
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event == null) return
        // A windows-changed event invalidates the throttled snapshot, so the classification below
        // reads the window list afresh.
        if (event.eventType == AccessibilityEvent.TYPE_WINDOWS_CHANGED) lastWindowReadAtMs = WindowSnapshotReader.NEVER
        // Events without a package name, or with a blank one, are dropped.
        val pkg = event.packageName?.toString()?.takeIf { it.isNotBlank() } ?: return
        // Content changes count only for the app already in front; they go to the surface path and
        // never move the foreground.
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED && pkg == foregroundPackage) {
            onSurfaceChanged(pkg)
            return
        }
        if (event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        // The notOnScreen check, given the packages visible only in picture-in-picture, comes
        // first. Only when it returns null is the event classified as an app window, against the
        // window snapshot.
        val signal = classifier.notOnScreen(pkg, event.className?.toString(), null, pipOnlyPackages())
            ?: classifier.appWindowUnlessWindowsDisagree(AccessibilityEventRecord(pkg, event.windowId))
        // The prompt runs in the background; the signal is still handled below.
        if (signal is ForegroundSignal.PipOnly) serviceScope.launch { promptPipEscapeIfBlocked(pkg) }
        onForegroundSignal(signal)
    }

    /** Packages seen only through a picture-in-picture window, not as the app in front. */
    private fun pipOnlyPackages(): Set<String> {
        // With no snapshot there are no PiP-only packages.
        val windows = readWindowsThrottled()?.windows ?: return emptySet()
        val pip = PipWindowProbe.pipPackages(
            windows.map { PipWindow(it.packageName, it.isPictureInPicture, it.kind == WindowKind.APPLICATION) },
        )
        return PipWindowProbe.pipOnlyPackages(pip, foregroundPackage)
    }

    /**
     * A blocked app kept on screen in picture-in-picture: once per app, offer the settings that turn
     * its PiP off ([PipEscapeActivity]).
     */
    private suspend fun promptPipEscapeIfBlocked(pkg: String) {
        // The package is stored in preferences before the activity starts, which makes this prompt
        // once per app.
        if (pkg in pipEscapePromptedCached) return
        if (!entryPoint.evaluateBlockUseCase().execute(pkg).shouldBlock) return
        entryPoint.nudgePreferences().addPipEscapePackage(pkg)
        withContext(Dispatchers.Main) {
            startActivity(
                Intent(this@NudgeAccessibilityService, PipEscapeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("package_name", pkg),
            )
        }
    }

    /** Moves the block path to what [signal] says is in front. */
    fun onForegroundSignal(signal: ForegroundSignal) {
        // The tab-cover manager sees every signal; the rest of this method acts only on AppWindow
        // signals.
        entryPoint.tabCoverOverlayManager().onForegroundSignal(signal)
        val pkg = (signal as? ForegroundSignal.AppWindow)?.packageName ?: return
        val previous = foregroundPackage
        // Leaving an app ends its passthrough and resets the Following steer for the next visit.
        if (previous != null && previous != pkg) {
            entryPoint.passthroughManager().onLeft(previous, System.currentTimeMillis())
            entryPoint.followingSteerExecutor().reset()
        }
        // A new package starts a new visit for the use reminder. A repeat signal for the same app
        // keeps its start time.
        if (previous != pkg) {
            foregroundSince = System.currentTimeMillis()
            reminded = false
        }
        foregroundPackage = pkg
        // Both timers belong to the previous signal; the tick is re-posted below when the entry
        // needs it.
        mainHandler.removeCallbacks(budgetCheck)
        val now = System.currentTimeMillis()
        serviceScope.launch { logFirstUnlockFallback(firstUnlockState, now, pkg) }
        mainHandler.removeCallbacks(foregroundTick)
        // Only a change of package counts as an open. A due auto-kick returns before evaluation,
        // since the app is being sent home anyway.
        val entry = counterCache[pkg]
        if (previous != pkg) {
            val opens = entryPoint.counterOverlayManager().onAppOpened(pkg, entry?.showCounter == true)
            if (entry != null && autoKickDue(pkg, entry, opens, now)) return
        }
        timeRemaining.maybeUpdate(pkg)
        if (entry?.needsForegroundTimeTick == true) mainHandler.postDelayed(foregroundTick, FOREGROUND_TICK_MS)
        // The block decision runs off the main thread; this method returns at once.
        serviceScope.launch { evaluateAndEnforce(pkg) }
    }

    /** When each package was last auto-kicked; opening it again within its cooldown kicks it again. */
    private val autoKickedAt = HashMap<String, Long>()

    /** Sends [pkg] home when it was opened more often today than its rule allows, or within the cooldown. */
    private fun autoKickDue(pkg: String, entry: CounterCacheEntry, opens: Int, now: Long): Boolean {
        // Due when the last kick lies within the cooldown, or when today's opens exceed the limit.
        // With autoKickAfter 3, the fourth open kicks. With a cooldown of 30 s, reopening 10 s
        // after a kick gives 10000 < 30000 and kicks again, and each kick restarts the cooldown.
        val kickedAt = autoKickedAt[pkg]
        val limit = entry.autoKickAfter
        val due = (kickedAt != null && now - kickedAt < entry.autoKickCooldownSeconds * 1000L) ||
            (limit != null && opens > limit)
        if (due) autoKick(pkg, "opens=$opens")
        return due
    }

    private fun autoKick(pkg: String, reason: String) {
        log.i("auto-kick $pkg $reason")
        autoKickedAt[pkg] = System.currentTimeMillis()
        // Sends the user to the home screen and does not close the app.
        performGlobalAction(GLOBAL_ACTION_HOME)
    }

    private val foregroundTick = Runnable { onForegroundTick() }

    /** When the app in front came to the front, and whether its use reminder was posted since. */
    private var foregroundSince = 0L
    /**
     * Set once the reminder is posted, so it fires at most once per visit.
     */
    private var reminded = false

    /** Once a minute while an app with minute-based settings is in front: the pill and the minute auto-kick. */
    private fun onForegroundTick() {
        // Stops the chain when nothing is in front or no cache entry exists; otherwise the last
        // line re-posts it.
        val pkg = foregroundPackage ?: return
        val entry = counterCache[pkg] ?: return
        timeRemaining.maybeUpdate(pkg)
        // A rule's use reminder: once per visit, after its minutes in front.
        entry.remindAfterMinutes?.let { minutes ->
            val inFront = ((System.currentTimeMillis() - foregroundSince) / 60_000L).toInt()
            // Whole minutes are counted. Coming to the front at 12:00 and ticking at 12:15:40
            // gives 15, so a 15-minute reminder posts on this tick.
            if (!reminded && inFront >= minutes && UseReminderNotifier.canPost(this)) {
                reminded = true
                val label = entryPoint.installedAppsRepository().resolveAppName(pkg)
                UseReminderNotifier.notify(this, UseReminder(label, inFront))
            }
        }
        // Uses today's total foreground time from the repository, not just this visit. The kick
        // rechecks the app in front on the main thread, since the user may have left during the
        // query.
        entry.autoKickAfterMinutes?.let { minutes ->
            serviceScope.launch {
                val used = entryPoint.usageRepository().getDailyForegroundTimeMs(pkg)
                if (used >= minutes * 60_000L) {
                    withContext(Dispatchers.Main) { if (foregroundPackage == pkg) autoKick(pkg, "minutes=$minutes") }
                }
            }
        }
        mainHandler.postDelayed(foregroundTick, FOREGROUND_TICK_MS)
    }

    /** Runs the block decision for [pkg] and enforces it, unless it is essential or has a pass. */
    private suspend fun evaluateAndEnforce(pkg: String) {
        // Essential apps (launcher, dialer, keyboards, Nudge itself, ...) are never blocked.
        if (pkg in entryPoint.essentialApps().current()) {
            // The rest runs on the main thread because it starts activities and reads the cached
            // Strict Mode flag.
            withContext(Dispatchers.Main) {
                // Settings could switch Strict Mode off: while it is on, the guard stands in front until its grace.
                if (pkg in StrictModeEscapeGuard.SETTINGS_PACKAGES && strictModeEnabledCached &&
                    !entryPoint.strictModeEscapeManager().isWithinGrace()
                ) {
                    val label = entryPoint.installedAppsRepository().resolveAppName(pkg)
                    startActivity(StrictModeGuardActivity.buildIntent(this@NudgeAccessibilityService, label))
                }
                bounceCheckIn.onAppOpened(pkg, System.currentTimeMillis())
            }
            return
        }
        val domain = readWebDomain(pkg)
        // Recorded so that onSurfaceChanged re-evaluates only when the URL bar shows a different
        // domain.
        lastWebDomain = domain
        // A readable browser domain is judged as a web domain; any other app is judged by package.
        val decision = if (domain != null) {
            entryPoint.evaluateBlockUseCase().evaluateWebDomain(pkg, domain).decision
        } else {
            entryPoint.evaluateBlockUseCase().execute(pkg)
        }
        withContext(Dispatchers.Main) {
            // Grayscale is on only when the rule asks for it and the app is not blocked. Blocked
            // apps get apply(false), which clears any grayscale this service turned on.
            entryPoint.grayscaleManager().apply(pkg, decision.grayscale && !decision.shouldBlock)
            // A decision that finished after the user moved on is not enforced.
            if (foregroundPackage != pkg) return@withContext
            val now = System.currentTimeMillis()
            // A nuke decision ignores any passthrough.
            val passed = !decision.nuke && entryPoint.passthroughManager().hasPass(pkg, now)
            if (!decision.shouldBlock || passed) {
                bounceCheckIn.onAppOpened(pkg, now)
                // The daily budget runs out while the app is in front: check again then.
                decision.dailyTimeRemainingMs?.takeIf { !decision.shouldBlock }?.let { mainHandler.postDelayed(budgetCheck, it) }
                return@withContext
            }
            // A daily-limit block sends the app home before the block screen opens.
            if (decision.daily) performGlobalAction(GLOBAL_ACTION_HOME)
            launchBlockOverlay(pkg, decision, domain)
        }
    }

    /**
     * Time of the last surface check; used to throttle content events.
     */
    private var lastSurfaceCheckAtMs = 0L
    @Volatile private var lastWebDomain: String? = null

    /**
     * The screen of [pkg] changed: an in-app tab a rule blocks is covered when a rule on the app
     * hides its tabs (or, when it is the tab open, blocked), and the Following steer takes its
     * next step. At most once per [SURFACE_THROTTLE_MS].
     */
    private fun onSurfaceChanged(pkg: String) {
        val now = System.currentTimeMillis()
        // Example: events at 0, 100 and 300 ms are handled at 0 and 300 ms only.
        if (now - lastSurfaceCheckAtMs < SURFACE_THROTTLE_MS) return
        lastSurfaceCheckAtMs = now
        // Browsers leave here and never reach the tab or steer logic.
        if (pkg in WebDomainDetector.BROWSER_URL_BAR_IDS) {
            // Navigating inside the browser: a new domain in the URL bar is decided again.
            val domain = readWebDomain(pkg)
            if (domain != null && domain != lastWebDomain) {
                lastWebDomain = domain
                serviceScope.launch { evaluateAndEnforce(pkg) }
            }
            return
        }
        val surfaces = PlatformSurfacesRegistry.forPackage(pkg) ?: return
        // An exception from rootInActiveWindow is handled like a missing root.
        val root = try { rootInActiveWindow } catch (e: Exception) { null } ?: return
        // The node tree is read before the coroutine starts, so the evaluation below works from
        // the feature found now.
        val feature = entryPoint.inAppDetector().detectFeature(pkg, root)
        serviceScope.launch {
            val featureName = feature.name
            val decision = featureName?.let { entryPoint.evaluateBlockUseCase().execute(pkg, it) }
            // Covering needs both a blocked feature and a rule on the app asking for its tabs
            // hidden.
            val vanish = decision?.shouldBlock == true && tabVanishWanted(pkg)
            val steer = (surfaces as? InstagramSurfaces)?.let { InstagramSurfaces.followingSteer }
                ?.takeIf { followingSteerWanted(pkg) }
            withContext(Dispatchers.Main) {
                // Nothing is drawn for an app that is no longer in front.
                if (foregroundPackage != pkg) return@withContext
                val cover = entryPoint.tabCoverOverlayManager()
                val placement = feature.placement()
                // The order of the branches matters. An unblocked or missing feature removes the
                // cover; a blocked tab that is open gets the block screen; otherwise the tab is
                // covered after a debounce, provided it has a position and hiding is wanted. In
                // any other case nothing changes.
                when {
                    decision == null || !decision.shouldBlock -> cover.apply(pkg, TabCoverEffect.Hide, 0, "")
                    feature.open -> launchBlockOverlay(pkg, decision, null)
                    placement != null && vanish -> cover.apply(pkg, TabCoverEffect.Show(placement), TAB_COVER_DEBOUNCE_MS, feature.viewId.orEmpty())
                }
            }
            if (steer != null) {
                // The step is chosen on the main thread from a fresh root, since the screen may
                // have changed since the feature was read.
                val action = withContext(Dispatchers.Main) {
                    rootInActiveWindow?.let { entryPoint.followingSteerExecutor().nextAction(steer, it, System.currentTimeMillis()) }
                }
                maintainFollowingSteer(action, steer, pkg)
            }
        }
    }

    /** Whether an enabled rule on [pkg] asks for its blocked tabs hidden ("Hide Reels tabs"). */
    private suspend fun tabVanishWanted(pkg: String): Boolean =
        entryPoint.ruleSnapshotSource().current().ruleData.any { it.enabled && it.tabVanish && it.packageName == pkg }

    /** Whether an enabled rule on [pkg] asks for the Following feed. */
    private suspend fun followingSteerWanted(pkg: String): Boolean =
        entryPoint.ruleSnapshotSource().current().ruleData.any { it.enabled && it.followingSteer && it.packageName == pkg }

    /** Takes the Following steer's [action] on the screen of [packageName]. */
    suspend fun performSteerAction(action: SteerAction?, recipe: SteerRecipe?, packageName: String?) {
        // Each of action, recipe and package name is required; a null skips the step.
        if (action == null || recipe == null || packageName == null) return
        withContext(Dispatchers.Main) {
            // A step is never taken on an app the user has left.
            if (foregroundPackage != packageName) return@withContext
            val root = rootInActiveWindow ?: return@withContext
            // The goBack callback dispatches the global BACK action, which the executor uses to
            // close the menu.
            entryPoint.followingSteerExecutor().perform(action, recipe, root, System.currentTimeMillis()) {
                performGlobalAction(GLOBAL_ACTION_BACK)
            }
        }
    }

    /** The domain a browser shows, when [pkg] is a browser whose URL bar can be read. */
    private fun readWebDomain(pkg: String): String? {
        // Only browsers with a known URL-bar id are read; any other package yields null.
        if (pkg !in WebDomainDetector.BROWSER_URL_BAR_IDS) return null
        val root = try { rootInActiveWindow } catch (e: Exception) { null } ?: return null
        return entryPoint.webDomainDetector().detectDomain(pkg, root)
    }

    /** Starts the block screen for [pkg], once per decision while its window is on the way. */
    private fun launchBlockOverlay(pkg: String, decision: BlockDecision, domain: String?) {
        // The fingerprint covers package, mode, feature, domain and the daily flag. When the guard
        // has already launched for that key it returns null and nothing happens, so repeated
        // events do not stack block screens.
        val key = BlockLaunchGate.decisionFingerprint(pkg, decision.mode.name, decision.feature, domain, decision.daily)
        val overlayId = entryPoint.blockLaunchGuard().tryLaunch(pkg, key) ?: return
        log.i("block $pkg mode=${decision.mode} rule=${decision.ruleName}")
        val intent = blockOverlayIntent(this, pkg, decision, domain, overlayId)
        startActivity(intent)
        // The wall is reported to bounce check-in and stored as a blocked usage event in the
        // background.
        bounceCheckIn.onWall(pkg, System.currentTimeMillis(), domain)
        serviceScope.launch {
            entryPoint.usageRepository().usageEventDao.insert(
                UsageEvent(packageName = pkg, wasBlocked = true, blockMode = decision.mode.name),
            )
        }
    }

    /** The daily budget of [limitedPackage] ran out while it was in front: send it home. */
    suspend fun enforceExhaustedBudget(limitedPackage: String) {
        if (foregroundPackage != limitedPackage) return
        val spent = entryPoint.evaluateBlockUseCase().evaluateSpentBudget(limitedPackage, null)
        // Re-evaluated first; when the budget turns out not to be spent, the app stays.
        if (!spent.decision.shouldBlock) return
        withContext(Dispatchers.Main) {
            performGlobalAction(GLOBAL_ACTION_HOME)
            launchBlockOverlay(limitedPackage, spent.decision, null)
        }
    }

    /** Evaluates the app in front again, e.g. at a schedule edge. */
    fun reevaluateForeground(reason: String) {
        // With no app in front there is nothing to re-evaluate.
        val pkg = foregroundPackage ?: return
        log.d("re-evaluate $pkg reason=$reason")
        serviceScope.launch { evaluateAndEnforce(pkg) }
    }

    fun reevaluateForegroundForFirstUnlock() = reevaluateForeground("first_unlock")

    suspend fun reevaluateForegroundForNuke(newly: Set<String>) {
        if (foregroundPackage in newly) reevaluateForeground("nuke")
    }

    /** Boots [pkg] when it is in front (a package just nuked). */
    fun enforceOrDeflect(pkg: String) {
        // Only the package in front is re-checked; a nuked app elsewhere is handled when it next
        // comes to the front.
        if (foregroundPackage == pkg) serviceScope.launch { reevaluateForNuke(setOf(pkg)) }
    }

    /** Protection was switched off: nothing of Nudge stays on screen. */
    fun onGlobalDisabled() {
        // Grayscale is cleared as well as the overlays; clear leaves system grayscale that this
        // service did not turn on.
        hideAllOverlays()
        entryPoint.grayscaleManager().clear()
    }

    fun hideAllOverlays() {
        entryPoint.counterOverlayManager().hide()
        timeRemaining.hide()
        entryPoint.tabCoverOverlayManager().hide()
    }

    fun sittingClock(): Long = System.currentTimeMillis()

    fun logFirstUnlockEvidence(source: String) {
        log.i("first-unlock evidence source=$source")
    }

    /**
     * A missing KeyguardManager counts as unlocked.
     */
    fun isKeyguardLockedNow(): Boolean =
        (getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.isKeyguardLocked == true

    /**
     * A missing PowerManager counts as interactive (!= false), so boundaries still fire.
     */
    private fun isInteractiveNow(): Boolean =
        (getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isInteractive != false

    fun refreshCurrentImePackage() {
        // The setting holds a component such as "com.x.kbd/.Svc"; the part before '/' gives
        // "com.x.kbd". A blank or missing value gives null.
        currentImePackage = Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
            ?.substringBefore('/')?.takeIf { it.isNotBlank() }
    }

    /** A (re)bind starts from no app in front; the next window event sets it. */
    fun restartForegroundClockAfterRebind() {
        // Clearing it makes the next AppWindow signal count as a new open.
        foregroundPackage = null
    }

    /** Whether [relockedPackage] is the app the block screen's last leave armed the walk-away window for. */
    fun handBackToCompletedApp(relockedPackage: String): Boolean =
        BlockOverlayActivity.handBack.armed?.packageName == relockedPackage

    /** Shows the phone-nudge pause screen ([PhoneNudgeActivity]). */
    fun showPhoneNudgePause(pause: PhoneNudge.Pause) {
        log.i("phone nudge pause $pause")
        startActivity(
            Intent(this, PhoneNudgeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("phone_nudge_minutes", pause.minutes)
                .putExtra("phone_nudge_pause_seconds", pause.seconds),
        )
    }

    /** The scheduled pause is due: count it, show it and arm the next one. */
    private fun firePhoneNudge() {
        // Locked on phoneNudge so the counters and the re-arm change together. With no segment
        // running nothing fires. With thresholdMinutes 20 and this being the second pause, the
        // pause reads 40 minutes. usedMs is the stored time plus the running segment, never
        // negative.
        val pause = synchronized(phoneNudge) {
            val start = phoneNudge.segmentStartMs ?: return
            val usedMs = phoneNudge.accumulatedMs + (phoneNudge.clock() - start).coerceAtLeast(0L)
            phoneNudge.pausesShown += 1
            phoneNudge.lastPauseAtMs = usedMs
            phoneNudge.armLocked()
            // Minutes of continuous use so far: one threshold per pause shown this session.
            PhoneNudge.Pause(phoneNudge.config.thresholdMinutes * phoneNudge.pausesShown, phoneNudge.config.firstPauseSeconds)
        }
        // Invoked after the lock is released, so the pause screen starts outside the synchronized
        // block.
        phoneNudge.onPause.invoke(pause)
    }

    fun readDisplaySize(): Pair<Int, Int> {
        val metrics = resources.displayMetrics
        return metrics.widthPixels to metrics.heightPixels
    }

    /**
     * resolvePackage is a lambda, so a window's root node is read only when its package is asked
     * for.
     */
    fun readRawWindows(): List<RawWindow> = windows.map { window ->
        val rect = android.graphics.Rect().also { window.getBoundsInScreen(it) }
        RawWindow(
            windowId = window.id,
            kind = kindOf(window.type),
            isActive = window.isActive,
            isFocused = window.isFocused,
            isPictureInPicture = window.isInPictureInPictureMode,
            bounds = WindowBounds(rect.left, rect.top, rect.right, rect.bottom),
            resolvePackage = { window.root?.packageName?.toString() },
        )
    }

    /**
     * When the throttle says not yet, the previous snapshot is returned, which may be null before
     * the first read.
     */
    private fun readWindowsThrottled(): WindowSnapshot? {
        val now = System.currentTimeMillis()
        if (WindowSnapshotReader.shouldRead(false, lastWindowReadAtMs, now)) {
            lastSnapshot = windowReader.read()
            lastWindowReadAtMs = now
        }
        return lastSnapshot
    }

    /** The next instant any enabled rule's schedule opens or closes, or null when none does. */
    private fun nextScheduleBoundary(now: Long): Long? {
        // Reads the snapshot's current value without suspending; a null value means no boundary.
        // Rules with a first-unlock window use their window end. Rules with neither days nor a
        // start minute are skipped. Any other rule asks ScheduleWalk for its first change away
        // from its current on/off state. Example: changes at 18:00 and 21:00 give 18:00; results
        // not after now are dropped.
        val rules = entryPoint.ruleSnapshotSource().snapshot.value?.ruleData ?: return null
        val zone = ZoneId.systemDefault()
        val calendar = Calendar.getInstance().apply { timeInMillis = now }
        val evaluator = entryPoint.scheduleEvaluator()
        return rules.filter { it.enabled }.mapNotNull { rule ->
            if (rule.firstUnlockMinutes != null) {
                evaluator.windowEndAt(rule, calendar)
            } else if (rule.scheduleDays.isNullOrEmpty() && rule.scheduleStartMinute == null) {
                null
            } else {
                val on = ScheduleWalk.LocalClock(zone, now).isOn(rule.scheduleDays, rule.scheduleStartMinute, rule.scheduleEndMinute)
                ScheduleWalk.firstChange(rule.scheduleDays, rule.scheduleStartMinute, rule.scheduleEndMinute, now, zone, !on)
            }
        }.filter { it > now }.minOrNull()
    }

    override fun onInterrupt() {
        log.i("interrupted")
    }

    override fun onDestroy() {
        // Each step is isolated: a failing step is logged and the rest still run.
        val teardown = ServiceTeardown { name, e -> log.w("teardown step $name failed", e) }
        teardown.step("receivers") { receivers.forEach { unregisterReceiver(it) }; receivers.clear() }
        teardown.step("ime observer") { imeObserver?.let { contentResolver.unregisterContentObserver(it) } }
        teardown.step("camera callback") {
            cameraCallback?.let { (getSystemService(Context.CAMERA_SERVICE) as? CameraManager)?.unregisterAvailabilityCallback(it) }
        }
        teardown.step("boundary watch") { boundaryWatch.cancel() }
        // Drops the budget check, foreground tick, phone-nudge fire and schedule posts in one
        // call.
        teardown.step("handler") { mainHandler.removeCallbacksAndMessages(null) }
        teardown.step("overlays") {
            hideAllOverlays()
            entryPoint.counterOverlayManager().clearServiceContext()
            entryPoint.timeRemainingOverlayManager().clearServiceContext()
            entryPoint.tabCoverOverlayManager().clearServiceContext()
        }
        // The scope is cancelled last, stopping the preference collectors and any running
        // evaluation.
        teardown.step("scope") { serviceScope.cancel() }
        // Signalled after teardown so that listeners see the service as gone.
        AccessibilityConnectionSignal.INSTANCE.onConnectionChanged()
        super.onDestroy()
    }

    companion object {

        private const val FOREGROUND_TICK_MS = 60_000L
        private const val SURFACE_THROTTLE_MS = 250L
        /**
         * An Int in milliseconds, passed to the tab-cover manager as its delay before showing.
         */
        private const val TAB_COVER_DEBOUNCE_MS = 150

        /** Extras of the block screen's launch intent. */
        const val EXTRA_PACKAGE = "package_name"
        const val EXTRA_MODE = "block_mode"
        const val EXTRA_DELAY_SECONDS = "delay_seconds"
        const val EXTRA_RULE_NAME = "rule_name"
        const val EXTRA_BLOCK_UNTIL_MS = "block_until_ms"
        const val EXTRA_DAILY = "daily"
        const val EXTRA_NUKE = "nuke"
        const val EXTRA_FEATURE = "feature"
        const val EXTRA_WEB_DOMAIN = "web_domain"
        const val EXTRA_OVERLAY_ID = "overlay_id"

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
                // Example: ["", "com.l", "android", "com.android.settings", "com.l"] gives
                // ["com.l"].
                it.isNotBlank() && it != ownPackageName && it !in SYSTEM_PACKAGES && it != SETTINGS_FALLBACK_HOME
            }.distinct()

        /** The block screen for [pkg] with what [decision] says. */
        fun blockOverlayIntent(context: Context, pkg: String, decision: BlockDecision, domain: String?, overlayId: Long): Intent =
            Intent(context, BlockOverlayActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_PACKAGE, pkg)
                .putExtra(EXTRA_MODE, decision.mode.name)
                .putExtra(EXTRA_DELAY_SECONDS, decision.delaySeconds)
                .putExtra(EXTRA_RULE_NAME, decision.ruleName)
                .putExtra(EXTRA_BLOCK_UNTIL_MS, decision.blockUntilMs ?: 0L)
                .putExtra(EXTRA_DAILY, decision.daily)
                .putExtra(EXTRA_NUKE, decision.nuke)
                .putExtra(EXTRA_FEATURE, decision.feature)
                .putExtra(EXTRA_WEB_DOMAIN, domain)
                .putExtra(EXTRA_OVERLAY_ID, overlayId)
                .apply {
                    // The two budget extras are added only when the decision carries them, so
                    // their absence tells the block screen there is no daily limit.
                    decision.dailyLimitMinutes?.let { putExtra(BlockOverlayActivity.EXTRA_DAILY_LIMIT_MINUTES, it) }
                    decision.dailyTimeRemainingMs?.let { putExtra(BlockOverlayActivity.EXTRA_DAILY_REMAINING_MS, it) }
                }

        /** Hands [event] to [service], as the event callback does. */
        @JvmStatic
        fun onEventCallback(service: NudgeAccessibilityService, event: AccessibilityEvent) {
            service.onAccessibilityEvent(event)
        }

        /**
         * Window types without a mapping become UNKNOWN.
         */
        private fun kindOf(type: Int): WindowKind = when (type) {
            AccessibilityWindowInfo.TYPE_APPLICATION -> WindowKind.APPLICATION
            AccessibilityWindowInfo.TYPE_INPUT_METHOD -> WindowKind.INPUT_METHOD
            AccessibilityWindowInfo.TYPE_SYSTEM -> WindowKind.SYSTEM
            AccessibilityWindowInfo.TYPE_ACCESSIBILITY_OVERLAY -> WindowKind.ACCESSIBILITY_OVERLAY
            AccessibilityWindowInfo.TYPE_SPLIT_SCREEN_DIVIDER -> WindowKind.SPLIT_SCREEN_DIVIDER
            AccessibilityWindowInfo.TYPE_MAGNIFICATION_OVERLAY -> WindowKind.MAGNIFICATION_OVERLAY
            else -> WindowKind.UNKNOWN
        }
    }
}
