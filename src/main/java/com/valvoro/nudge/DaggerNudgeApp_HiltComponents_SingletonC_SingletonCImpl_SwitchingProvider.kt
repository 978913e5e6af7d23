/*
 * Builds each singleton object for SingletonCImpl. The id given at construction selects one branch
 * of the when, which calls a constructor with the application Context and with other singletons
 * read from SingletonCImpl's cached providers. Because those providers are DoubleCheck wrappers,
 * reading one builds its object the first time, so a single get can build a whole chain. For
 * example, id 0 builds preferences, then the usage repository, which builds the database and the
 * screen-time provider first. This class caches nothing itself; the DoubleCheck around it keeps
 * one instance per id.
 */
package com.valvoro.nudge

import androidx.room.Room
import androidx.room.RoomDatabase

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
import com.valvoro.nudge.di.DispatcherModule_ProvideIoDispatcherFactory
import com.valvoro.nudge.domain.block.WebBlockEscape
import com.valvoro.nudge.domain.engine.TimeTracker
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

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.Provider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import dagger.internal.Preconditions

/**
 * It holds no state besides the component and the id. The ids handled here, 0 to 35, must stay
 * paired with the ids assigned in SingletonCImpl.init.
 */
class `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider`<T>(
  @JvmField val singletonCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val id: Int
) : Provider<T> {
  @Suppress("UNCHECKED_CAST")
  override fun `get`(): T {
    // Any id outside 0..35 falls to else and throws AssertionError carrying the id.
    when (id) {
      0 -> return (NudgeWidgetUpdater(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.provideNudgePreferencesProvider.get(), singletonCImpl.provideUsageRepositoryProvider.get())
          as T)
      1 -> return (NudgePreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))
          as T)
      2 -> {
        val applicationContext = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
        val usageEventDao = singletonCImpl.provideDatabaseProvider.get().usageEventDao()
        // checkNotNullFromProvides throws if the database returns a null DAO, so the failure
        // appears here rather than later inside UsageRepository.
        Preconditions.checkNotNullFromProvides(usageEventDao)
        // A fresh TimeTracker, separate from the one held by ScreenTimeProvider.
        return (UsageRepository(applicationContext, usageEventDao, TimeTracker(),
            singletonCImpl.provideScreenTimeProvider.get()) as T)
      }
      3 -> {
        // Builds a Room database stored in the file nudge.db. This branch runs once per component
        // because id 3 is wrapped in DoubleCheck; another build call anywhere else would produce a
        // second, independent database object.
        val builder: RoomDatabase.Builder<NudgeDatabase> = Room.databaseBuilder(
            ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
            NudgeDatabase::class.java, "nudge.db")
        // The migrations from versions 1-15 are not in the tree, so none is added (see the README).
        return (builder.build() as T)
      }
      4 -> return (ScreenTimeProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          TimeTracker()) as T)
      // Besides the IO dispatcher and NudgeLog, it receives a Lazy over the installed-apps
      // provider, which defers building that repository until the facts object first reads it.
      5 -> return (AndroidPackageFacts(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.provideNudgeLogProvider.get(),
          DoubleCheck.lazy<InstalledAppsRepository>(singletonCImpl.provideInstalledAppsRepositoryProvider)) as T)
      // Returns the NudgeLogger singleton as T, so NudgeLog requests resolve to that same object.
      // This relies on NudgeLogger being usable wherever a NudgeLog is expected.
      6 -> return (singletonCImpl.nudgeLoggerProvider.get() as T)
      7 -> {
        // Preferences are fetched before the logger is returned, so the collector below has its
        // flow available.
        val preferences = singletonCImpl.provideNudgePreferencesProvider.get()
        val logger = NudgeLogger()
        // The scope is created here and not stored, so nothing in this code cancels the
        // collection. It runs on Dispatchers.Default and copies every emitted debugLoggingEnabled
        // value into logger.enabled. Until the first value arrives, enabled keeps whatever
        // NudgeLogger() starts with.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
          preferences.debugLoggingEnabled.collect { logger.enabled = it }
        }
        return (logger as T)
      }
      8 -> return (InstalledAppsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))
          as T)
      9 -> return (RuleSnapshotSource(singletonCImpl.provideBlockRuleRepositoryProvider.get(),
          singletonCImpl.provideNudgeLogProvider.get()) as T)
      10 -> {
        // Both DAOs come from the same cached database, even though the provider is read twice.
        val blockRuleDao = singletonCImpl.provideDatabaseProvider.get().blockRuleDao()
        Preconditions.checkNotNullFromProvides(blockRuleDao)
        val appGroupDao = singletonCImpl.provideDatabaseProvider.get().appGroupDao()
        Preconditions.checkNotNullFromProvides(appGroupDao)
        return (BlockRuleRepository(blockRuleDao, appGroupDao) as T)
      }
      11 -> return (ContentFilterRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))
          as T)
      // NukeEnforcementSource reads EssentialApps (id 13), which in turn needs NudgeLog (ids 6 and
      // 7), so a first get can build all three.
      12 -> return (NukeEnforcementSource(singletonCImpl.provideNudgePreferencesProvider.get(),
          singletonCImpl.essentialAppsProvider.get()) as T)
      13 -> return (EssentialApps(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.provideNudgeLogProvider.get()) as T)
      14 -> return (InAppDetector(singletonCImpl.nudgeLoggerProvider.get())
          as T)
      15 -> return (GrayscaleManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))
          as T)
      // A no-argument constructor, yet it still yields one shared instance through the DoubleCheck
      // wrapper, as do ids 21, 22, 23, 25, 29, 33 and 35.
      16 -> return (InteractionTracker() as
          T)
      17 -> return (CounterOverlayManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.nudgeLoggerProvider.get()) as T)
      18 -> return (TimeRemainingOverlayManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.nudgeLoggerProvider.get()) as T)
      19 -> return (TabCoverOverlayManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.nudgeLoggerProvider.get()) as T)
      20 -> return (FollowingSteerExecutor(singletonCImpl.nudgeLoggerProvider.get())
          as T)
      21 -> return (PassthroughManager() as T)
      22 -> return (WebDomainDetector() as T)
      23 -> return (StrictModeEscapeManager()
          as T)
      24 -> return (EmergencyPassManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.provideNudgePreferencesProvider.get()) as T)
      25 -> return (BlockLaunchGuard() as T)
      // This is the cache every ScheduleEvaluator shares.
      26 -> return (FirstUnlockStateCache(singletonCImpl.provideNudgePreferencesProvider.get(),
          singletonCImpl.provideNudgeLogProvider.get()) as T)
      // Reads the clock (id 28) and builds it first if needed.
      27 -> return (NukeTimerCheckpoint(singletonCImpl.provideNudgePreferencesProvider.get(),
          singletonCImpl.androidNukeClockProvider.get()) as T)
      28 -> return (AndroidNukeClock(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))
          as T)
      29 -> return (WidgetSnapshotStore() as T)
      30 -> return (RecordWalkAwayUseCase(singletonCImpl.provideUsageRepositoryProvider.get(),
          singletonCImpl.provideNudgeLogProvider.get()) as T)
      // Takes five singletons plus the IO dispatcher. DeviceGroupMembers (id 32) is built first if
      // absent, and it needs the block-rule repository, installed apps and essential apps.
      31 -> return (RedirectAppRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.provideNudgePreferencesProvider.get(),
          singletonCImpl.provideBlockRuleRepositoryProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.deviceGroupMembersProvider.get(), DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher())
          as T)
      32 -> return (DeviceGroupMembers(singletonCImpl.provideBlockRuleRepositoryProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.essentialAppsProvider.get()) as T)
      33 -> return (WebBlockEscape() as T)
      // Reads RuleSnapshotSource (id 9), which reads BlockRuleRepository (id 10) and thus the
      // database, so the whole rule chain may be built here.
      34 -> return (SetDayStartMinuteUseCase(singletonCImpl.provideNudgePreferencesProvider.get(),
          singletonCImpl.ruleSnapshotSourceProvider.get()) as T)
      35 -> return (RuleExporter() as T)
      else -> throw AssertionError(id)
    }
  }
}
