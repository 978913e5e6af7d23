/*
 * Holds the application-wide object graph. Each singleton binding is a DoubleCheck around a
 * SwitchingProvider whose integer id picks the constructor, so an object is built on its first get
 * and that same instance is returned afterwards. The init block only wires providers and never
 * calls get, so creating this component builds none of the app's objects. Construction then
 * follows dependencies on demand: a first usageRepository() call builds the Room database and the
 * ScreenTimeProvider before the repository itself. Accessors backed by a provider return the
 * shared instance, while evaluateBlockUseCase, scheduleEvaluator and scheduleBoundaries construct
 * new objects on every call.
 */
package com.valvoro.nudge

import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.export.RuleExporter
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.ContentFilterRepository
import com.valvoro.nudge.data.repository.DeviceGroupMembers
import com.valvoro.nudge.data.repository.FirstUnlockStateCache
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.RedirectAppRepository
import com.valvoro.nudge.data.repository.RuleSnapshotSource
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.block.WebBlockEscape
import com.valvoro.nudge.domain.engine.BlockEngine
import com.valvoro.nudge.domain.engine.ScheduleBoundaries
import com.valvoro.nudge.domain.engine.ScheduleEvaluator
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.packages.PackageFacts
import com.valvoro.nudge.domain.usecase.EvaluateBlockUseCase
import com.valvoro.nudge.domain.usecase.RecordWalkAwayUseCase
import com.valvoro.nudge.domain.usecase.SetDayStartMinuteUseCase
import com.valvoro.nudge.service.AndroidNukeClock
import com.valvoro.nudge.service.AndroidPackageFacts
import com.valvoro.nudge.service.BlockLaunchGuard
import com.valvoro.nudge.service.CounterOverlayManager
import com.valvoro.nudge.service.EmergencyPassManager
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.service.FollowingSteerExecutor
import com.valvoro.nudge.service.GrayscaleManager
import com.valvoro.nudge.service.InAppDetector
import com.valvoro.nudge.service.InteractionTracker
import com.valvoro.nudge.service.NukeEnforcementSource
import com.valvoro.nudge.service.NukeTimerCheckpoint
import com.valvoro.nudge.service.PassthroughManager
import com.valvoro.nudge.service.StrictModeEscapeManager
import com.valvoro.nudge.service.TabCoverOverlayManager
import com.valvoro.nudge.service.TimeRemainingOverlayManager
import com.valvoro.nudge.service.WebDomainDetector
import com.valvoro.nudge.ui.widget.NudgeWidgetUpdater
import com.valvoro.nudge.ui.widget.WidgetSnapshotStore
import com.valvoro.nudge.util.NudgeLogger

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.DoubleCheck
import dagger.internal.Provider

/**
 * The ApplicationContextModule is the only outside input. Every Context handed to a dependency
 * comes from it through ApplicationContextModule_ProvideContextFactory in the switching provider.
 */
class `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`(
  applicationContextModule: ApplicationContextModule
) : NudgeApp_HiltComponents.SingletonC() {
  /**
   * A self-reference passed to each SwitchingProvider, so a branch building one object can read
   * the cached providers of its dependencies.
   */
  @JvmField
  val singletonCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl` = this

  /**
   * Assigned in init and read by the switching provider whenever a branch needs the application
   * Context.
   */
  @JvmField
  val applicationContextModule: ApplicationContextModule

  /**
   * Id 1. It is the most shared dependency here: eight switching-provider branches read it (ids 0,
   * 7, 12, 24, 26, 27, 31 and 34), and so does evaluateBlockUseCase. All of them receive this one
   * instance.
   */
  @JvmField
  val provideNudgePreferencesProvider: Provider<NudgePreferences>

  /**
   * Id 3, the one Room database for this component. UsageRepository (id 2) and BlockRuleRepository
   * (id 10) both take their DAOs from it, so both repositories work on the same database instance.
   */
  @JvmField
  val provideDatabaseProvider: Provider<NudgeDatabase>

  /**
   * Id 4. It is built with its own TimeTracker, separate from the TimeTracker that UsageRepository
   * receives.
   */
  @JvmField
  val provideScreenTimeProvider: Provider<ScreenTimeProvider>

  /**
   * Id 2. It depends on the database and on ScreenTimeProvider, so its first get builds either of
   * them if it does not exist yet.
   */
  @JvmField
  val provideUsageRepositoryProvider: Provider<UsageRepository>

  /**
   * Id 0, read by injectNudgeApp. Getting it also builds preferences and the usage repository, and
   * through the repository the database and the screen-time provider.
   */
  @JvmField
  val nudgeWidgetUpdaterProvider: Provider<NudgeWidgetUpdater>

  /**
   * Id 7. The single logger instance has its enabled flag kept in step with the debug-logging
   * preference by a coroutine started in switching-provider branch 7.
   */
  @JvmField
  val nudgeLoggerProvider: Provider<NudgeLogger>

  /**
   * Id 6 delegates to nudgeLoggerProvider. Requests for NudgeLog and for NudgeLogger therefore
   * yield the same object; this second DoubleCheck only caches that reference.
   */
  @JvmField
  val provideNudgeLogProvider: Provider<NudgeLog>

  @JvmField
  val provideInstalledAppsRepositoryProvider: Provider<InstalledAppsRepository>

  /**
   * Id 5, exposed as PackageFacts through packageFacts(). It receives InstalledAppsRepository as a
   * Dagger Lazy, so the repository is built on its first use by the facts object rather than when
   * the facts object is built.
   */
  @JvmField
  val androidPackageFactsProvider: Provider<AndroidPackageFacts>

  /**
   * Id 10. It needs two DAOs, both taken from the same cached database.
   */
  @JvmField
  val provideBlockRuleRepositoryProvider: Provider<BlockRuleRepository>

  /**
   * Id 9. It wraps BlockRuleRepository and NudgeLog. evaluateBlockUseCase and
   * SetDayStartMinuteUseCase both receive this same instance.
   */
  @JvmField
  val ruleSnapshotSourceProvider: Provider<RuleSnapshotSource>

  @JvmField
  val provideContentFilterProvider: Provider<ContentFilterRepository>

  /**
   * Id 13. It is read by NukeEnforcementSource, DeviceGroupMembers, evaluateBlockUseCase and
   * several ViewModels, all of which share it.
   */
  @JvmField
  val essentialAppsProvider: Provider<EssentialApps>

  /**
   * Id 12. It is built from preferences and EssentialApps, so a first get can build both.
   */
  @JvmField
  val nukeEnforcementSourceProvider: Provider<NukeEnforcementSource>

  @JvmField
  val inAppDetectorProvider: Provider<InAppDetector>

  @JvmField
  val grayscaleManagerProvider: Provider<GrayscaleManager>

  @JvmField
  val interactionTrackerProvider: Provider<InteractionTracker>

  @JvmField
  val counterOverlayManagerProvider: Provider<CounterOverlayManager>

  @JvmField
  val timeRemainingOverlayManagerProvider: Provider<TimeRemainingOverlayManager>

  @JvmField
  val tabCoverOverlayManagerProvider: Provider<TabCoverOverlayManager>

  @JvmField
  val followingSteerExecutorProvider: Provider<FollowingSteerExecutor>

  @JvmField
  val passthroughManagerProvider: Provider<PassthroughManager>

  @JvmField
  val webDomainDetectorProvider: Provider<WebDomainDetector>

  @JvmField
  val strictModeEscapeManagerProvider: Provider<StrictModeEscapeManager>

  @JvmField
  val emergencyPassManagerProvider: Provider<EmergencyPassManager>

  @JvmField
  val blockLaunchGuardProvider: Provider<BlockLaunchGuard>

  /**
   * Id 26. Every ScheduleEvaluator made by scheduleEvaluator() receives this same cache, so
   * separate evaluator objects read one shared first-unlock state.
   */
  @JvmField
  val firstUnlockStateCacheProvider: Provider<FirstUnlockStateCache>

  /**
   * Id 28. NukeTimerCheckpoint (id 27), HomeViewModel and NukeViewModel all receive this one
   * clock.
   */
  @JvmField
  val androidNukeClockProvider: Provider<AndroidNukeClock>

  /**
   * Id 27. Its branch reads androidNukeClockProvider, so the clock is built first if it is absent.
   */
  @JvmField
  val nukeTimerCheckpointProvider: Provider<NukeTimerCheckpoint>

  @JvmField
  val widgetSnapshotStoreProvider: Provider<WidgetSnapshotStore>

  @JvmField
  val recordWalkAwayUseCaseProvider: Provider<RecordWalkAwayUseCase>

  /**
   * Id 31. Its first get also builds DeviceGroupMembers (id 32), which it takes as an argument.
   */
  @JvmField
  val redirectAppRepositoryProvider: Provider<RedirectAppRepository>

  @JvmField
  val deviceGroupMembersProvider: Provider<DeviceGroupMembers>

  @JvmField
  val webBlockEscapeProvider: Provider<WebBlockEscape>

  /**
   * Id 34. The AllAppsEditor, GroupEditor and UnifiedAppConfig ViewModels all share this instance.
   */
  @JvmField
  val setDayStartMinuteUseCaseProvider: Provider<SetDayStartMinuteUseCase>

  /**
   * Id 35. It is shared by the export and import use cases that each BackupViewModel builds.
   */
  @JvmField
  val ruleExporterProvider: Provider<RuleExporter>

  /**
   * Field order here need not follow id order, because no provider is read until after init
   * returns. What matters is that each field is paired with the id whose branch builds its type.
   * The switching provider casts without checking, so two swapped ids would surface as a
   * ClassCastException only where the wrong object is used.
   */
  init {
    this.applicationContextModule = applicationContextModule
    // Traced: nudgePreferences() calls DoubleCheck.get, which on the first call runs
    // SwitchingProvider(id 1).get, which in turn calls NudgePreferences(appContext). Every later
    // call returns that cached object.
    this.provideNudgePreferencesProvider =
        DoubleCheck.provider<NudgePreferences>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        1))
    this.provideDatabaseProvider =
        DoubleCheck.provider<NudgeDatabase>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        3))
    this.provideScreenTimeProvider =
        DoubleCheck.provider<ScreenTimeProvider>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        4))
    this.provideUsageRepositoryProvider =
        DoubleCheck.provider<UsageRepository>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        2))
    this.nudgeWidgetUpdaterProvider =
        DoubleCheck.provider<NudgeWidgetUpdater>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        0))
    this.nudgeLoggerProvider =
        DoubleCheck.provider<NudgeLogger>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        7))
    // Id 6 sits beside id 7 so that NudgeLog requests are routed to the NudgeLogger singleton
    // rather than to a second logger.
    this.provideNudgeLogProvider =
        DoubleCheck.provider<NudgeLog>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        6))
    this.provideInstalledAppsRepositoryProvider =
        DoubleCheck.provider<InstalledAppsRepository>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        8))
    // The Lazy made from provideInstalledAppsRepositoryProvider in branch 5 still resolves to the
    // singleton repository.
    this.androidPackageFactsProvider =
        DoubleCheck.provider<AndroidPackageFacts>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        5))
    this.provideBlockRuleRepositoryProvider =
        DoubleCheck.provider<BlockRuleRepository>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        10))
    this.ruleSnapshotSourceProvider =
        DoubleCheck.provider<RuleSnapshotSource>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        9))
    this.provideContentFilterProvider =
        DoubleCheck.provider<ContentFilterRepository>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        11))
    this.essentialAppsProvider =
        DoubleCheck.provider<EssentialApps>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        13))
    this.nukeEnforcementSourceProvider =
        DoubleCheck.provider<NukeEnforcementSource>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        12))
    this.inAppDetectorProvider =
        DoubleCheck.provider<InAppDetector>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        14))
    this.grayscaleManagerProvider =
        DoubleCheck.provider<GrayscaleManager>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        15))
    this.interactionTrackerProvider =
        DoubleCheck.provider<InteractionTracker>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        16))
    this.counterOverlayManagerProvider =
        DoubleCheck.provider<CounterOverlayManager>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        17))
    this.timeRemainingOverlayManagerProvider =
        DoubleCheck.provider<TimeRemainingOverlayManager>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        18))
    this.tabCoverOverlayManagerProvider =
        DoubleCheck.provider<TabCoverOverlayManager>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        19))
    this.followingSteerExecutorProvider =
        DoubleCheck.provider<FollowingSteerExecutor>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        20))
    this.passthroughManagerProvider =
        DoubleCheck.provider<PassthroughManager>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        21))
    this.webDomainDetectorProvider =
        DoubleCheck.provider<WebDomainDetector>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        22))
    this.strictModeEscapeManagerProvider =
        DoubleCheck.provider<StrictModeEscapeManager>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        23))
    this.emergencyPassManagerProvider =
        DoubleCheck.provider<EmergencyPassManager>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        24))
    this.blockLaunchGuardProvider =
        DoubleCheck.provider<BlockLaunchGuard>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        25))
    this.firstUnlockStateCacheProvider =
        DoubleCheck.provider<FirstUnlockStateCache>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        26))
    this.androidNukeClockProvider =
        DoubleCheck.provider<AndroidNukeClock>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        28))
    this.nukeTimerCheckpointProvider =
        DoubleCheck.provider<NukeTimerCheckpoint>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        27))
    this.widgetSnapshotStoreProvider =
        DoubleCheck.provider<WidgetSnapshotStore>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        29))
    this.recordWalkAwayUseCaseProvider =
        DoubleCheck.provider<RecordWalkAwayUseCase>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        30))
    this.deviceGroupMembersProvider =
        DoubleCheck.provider<DeviceGroupMembers>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        32))
    this.redirectAppRepositoryProvider =
        DoubleCheck.provider<RedirectAppRepository>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        31))
    this.webBlockEscapeProvider =
        DoubleCheck.provider<WebBlockEscape>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        33))
    this.setDayStartMinuteUseCaseProvider =
        DoubleCheck.provider<SetDayStartMinuteUseCase>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        34))
    this.ruleExporterProvider =
        DoubleCheck.provider<RuleExporter>(`DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`(singletonCImpl,
        35))
  }

  /**
   * Returns the shared preferences; the first call constructs them.
   */
  override fun nudgePreferences(): NudgePreferences = provideNudgePreferencesProvider.get()

  /**
   * nudgeLogger() and monitorLogger() return the same cached NudgeLogger, so the preference-driven
   * enabled flag applies to both.
   */
  override fun nudgeLogger(): NudgeLogger = nudgeLoggerProvider.get()

  override fun monitorLogger(): NudgeLogger = nudgeLoggerProvider.get()

  override fun blockRuleRepository(): BlockRuleRepository = provideBlockRuleRepositoryProvider.get()

  override fun ruleSnapshotSource(): RuleSnapshotSource = ruleSnapshotSourceProvider.get()

  /**
   * Returns the AndroidPackageFacts singleton, typed as the PackageFacts interface.
   */
  override fun packageFacts(): PackageFacts = androidPackageFactsProvider.get()

  override fun installedAppsRepository(): InstalledAppsRepository =
      provideInstalledAppsRepositoryProvider.get()

  /**
   * Not cached: each call builds a new EvaluateBlockUseCase, a new BlockEngine and a new
   * TimeTracker. It also calls scheduleEvaluator() twice, so the engine and the use case hold two
   * distinct ScheduleEvaluator objects that share the one FirstUnlockStateCache. All remaining
   * arguments are cached singletons, so a first call can trigger construction of the database,
   * preferences, rule repositories and the logger chain.
   */
  override fun evaluateBlockUseCase(): EvaluateBlockUseCase = EvaluateBlockUseCase(ruleSnapshotSourceProvider.get(),
      provideUsageRepositoryProvider.get(), BlockEngine(scheduleEvaluator(),
      provideNudgeLogProvider.get()), TimeTracker(), scheduleEvaluator(), provideNudgePreferencesProvider.get(),
      provideContentFilterProvider.get(), nukeEnforcementSourceProvider.get(), essentialAppsProvider.get(),
      androidPackageFactsProvider.get())

  override fun counterOverlayManager(): CounterOverlayManager = counterOverlayManagerProvider.get()

  override fun grayscaleManager(): GrayscaleManager = grayscaleManagerProvider.get()

  override fun interactionTracker(): InteractionTracker = interactionTrackerProvider.get()

  override fun inAppDetector(): InAppDetector = inAppDetectorProvider.get()

  override fun passthroughManager(): PassthroughManager = passthroughManagerProvider.get()

  override fun followingSteerExecutor(): FollowingSteerExecutor =
      followingSteerExecutorProvider.get()

  override fun webDomainDetector(): WebDomainDetector = webDomainDetectorProvider.get()

  override fun strictModeEscapeManager(): StrictModeEscapeManager =
      strictModeEscapeManagerProvider.get()

  override fun emergencyPassManager(): EmergencyPassManager = emergencyPassManagerProvider.get()

  /**
   * A new evaluator on each call, always built around the singleton FirstUnlockStateCache.
   */
  override fun scheduleEvaluator(): ScheduleEvaluator =
      ScheduleEvaluator(firstUnlockStateCacheProvider.get())

  /**
   * Also new on each call, and it wraps its own fresh ScheduleEvaluator.
   */
  override fun scheduleBoundaries(): ScheduleBoundaries =
      ScheduleBoundaries(scheduleEvaluator())

  override fun firstUnlockStateCache(): FirstUnlockStateCache =
      firstUnlockStateCacheProvider.get()

  override fun tabCoverOverlayManager(): TabCoverOverlayManager =
      tabCoverOverlayManagerProvider.get()

  override fun blockLaunchGuard(): BlockLaunchGuard = blockLaunchGuardProvider.get()

  override fun nukeTimerCheckpoint(): NukeTimerCheckpoint = nukeTimerCheckpointProvider.get()

  override fun timeRemainingOverlayManager(): TimeRemainingOverlayManager =
      timeRemainingOverlayManagerProvider.get()

  override fun usageRepository(): UsageRepository = provideUsageRepositoryProvider.get()

  override fun essentialApps(): EssentialApps = essentialAppsProvider.get()

  /**
   * Each call makes a new builder for an activity-retained component bound to this singleton
   * component.
   */
  override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
      `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCBuilder`(singletonCImpl)

  /**
   * Member injection for the Application sets only widgetUpdater. Getting it forces
   * NudgeWidgetUpdater's chain (preferences, usage repository, database, screen-time provider) to
   * be built at that moment.
   */
  override fun injectNudgeApp(nudgeApp: NudgeApp) {
    nudgeApp.widgetUpdater = nudgeWidgetUpdaterProvider.get()
  }

  override fun widgetSnapshotStore(): WidgetSnapshotStore = widgetSnapshotStoreProvider.get()

  /**
   * The same ScreenTimeProvider that UsageRepository and the stats ViewModels receive.
   */
  override fun screenTimeProvider(): ScreenTimeProvider = provideScreenTimeProvider.get()
}
