package com.valvoro.nudge.service.accessibility

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.ContentFilterRepository
import com.valvoro.nudge.data.repository.FirstUnlockStateCache
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.RuleSnapshotSource
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.engine.BlockEngine
import com.valvoro.nudge.domain.engine.ScheduleBoundaries
import com.valvoro.nudge.domain.engine.ScheduleEvaluator
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.usecase.EvaluateBlockUseCase
import com.valvoro.nudge.service.AndroidNukeClock
import com.valvoro.nudge.service.AndroidPackageFacts
import com.valvoro.nudge.service.BlockLaunchGuard
import com.valvoro.nudge.service.BootReceiver
import com.valvoro.nudge.service.CounterOverlayManager
import com.valvoro.nudge.service.EmergencyPassManager
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.service.FollowingSteerExecutor
import com.valvoro.nudge.service.GrayscaleManager
import com.valvoro.nudge.service.InAppDetector
import com.valvoro.nudge.service.InteractionTracker
import com.valvoro.nudge.service.NudgeAccessibilityService
import com.valvoro.nudge.service.NukeEnforcementSource
import com.valvoro.nudge.service.NukeTimerCheckpoint
import com.valvoro.nudge.service.PassthroughManager
import com.valvoro.nudge.service.StrictModeEscapeManager
import com.valvoro.nudge.service.TabCoverOverlayManager
import com.valvoro.nudge.service.TimeRemainingOverlayManager
import com.valvoro.nudge.service.WebDomainDetector
import com.valvoro.nudge.util.NudgeLogger
import dagger.Lazy
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.Dispatchers

/**
 * The service's side of the singleton graph, built the way the Dagger copy's SwitchingProvider
 * builds it, over an in-memory database. It stands in for NudgeApp's component while that does not
 * compile.
 */
class ServiceGraph(context: Context) :
    NudgeAccessibilityService.NudgeAccessibilityEntryPoint, BootReceiver.BootReceiverEntryPoint, GeneratedComponent {
    val db: NudgeDatabase = Room.inMemoryDatabaseBuilder(context, NudgeDatabase::class.java).allowMainThreadQueries().build()
    val preferences = NudgePreferences(context)
    val logger = NudgeLogger()
    private val installedApps = InstalledAppsRepository(context)
    private val facts = AndroidPackageFacts(context, Dispatchers.IO, logger, Lazy { installedApps })
    private val rules = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())
    private val snapshots = RuleSnapshotSource(rules, logger)
    private val usage = UsageRepository(context, db.usageEventDao(), TimeTracker(), ScreenTimeProvider(context, TimeTracker()))
    private val contentFilter = ContentFilterRepository(context)
    private val essentials = EssentialApps(context, logger)
    private val nuke = NukeEnforcementSource(preferences, essentials)
    private val firstUnlock = FirstUnlockStateCache(preferences, logger)
    private val counter = CounterOverlayManager(context, logger)
    private val timeRemaining = TimeRemainingOverlayManager(context, logger)
    private val tabCover = TabCoverOverlayManager(context, logger)
    private val grayscale = GrayscaleManager(context)
    private val interactions = InteractionTracker()
    private val inApp = InAppDetector(logger)
    private val passthrough = PassthroughManager()
    private val steer = FollowingSteerExecutor(logger)
    private val web = WebDomainDetector()
    private val escape = StrictModeEscapeManager()
    private val pass = EmergencyPassManager(context, preferences)
    private val guard = BlockLaunchGuard()
    private val checkpoint = NukeTimerCheckpoint(preferences, AndroidNukeClock(context))

    override fun nudgePreferences() = preferences
    override fun nudgeLogger() = logger
    override fun blockRuleRepository() = rules
    override fun ruleSnapshotSource() = snapshots
    override fun packageFacts() = facts
    override fun installedAppsRepository() = installedApps
    override fun evaluateBlockUseCase() = EvaluateBlockUseCase(
        snapshots, usage, BlockEngine(scheduleEvaluator(), logger), TimeTracker(), scheduleEvaluator(),
        preferences, contentFilter, nuke, essentials, facts,
    )
    override fun counterOverlayManager() = counter
    override fun grayscaleManager() = grayscale
    override fun interactionTracker() = interactions
    override fun inAppDetector() = inApp
    override fun passthroughManager() = passthrough
    override fun followingSteerExecutor() = steer
    override fun webDomainDetector() = web
    override fun strictModeEscapeManager() = escape
    override fun emergencyPassManager() = pass
    override fun scheduleEvaluator() = ScheduleEvaluator(firstUnlock)
    override fun scheduleBoundaries() = ScheduleBoundaries(scheduleEvaluator())
    override fun firstUnlockStateCache() = firstUnlock
    override fun tabCoverOverlayManager() = tabCover
    override fun blockLaunchGuard() = guard
    override fun nukeTimerCheckpoint() = checkpoint
    override fun timeRemainingOverlayManager() = timeRemaining
    override fun usageRepository() = usage
    override fun essentialApps() = essentials
}

/** An application whose component is a [ServiceGraph], as Hilt's EntryPointAccessors expects. */
class ServiceTestApp : Application(), GeneratedComponentManager<Any> {
    val graph: ServiceGraph by lazy { ServiceGraph(this) }
    override fun generatedComponent(): Any = graph
}
