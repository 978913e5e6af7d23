/*
 * Constructs the twelve ViewModels for ViewModelCImpl. The id picks a constructor, and each
 * argument is either a singleton read from SingletonCImpl's cached providers, the SavedStateHandle
 * of the owning component, or a helper created fresh for this one ViewModel. Nothing here is
 * cached, so each get returns a new ViewModel with new helpers, while repositories and preferences
 * stay shared across all ViewModels. The first ViewModel that needs a singleton triggers its
 * construction on the calling thread, so opening a screen can build the database or a repository
 * chain.
 */
package com.valvoro.nudge

import com.valvoro.nudge.di.DispatcherModule_ProvideIoDispatcherFactory
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.usecase.ExportRulesUseCase
import com.valvoro.nudge.domain.usecase.ImportRulesUseCase
import com.valvoro.nudge.ui.backup.BackupViewModel
import com.valvoro.nudge.ui.redirect.RedirectAppSettingsViewModel
import com.valvoro.nudge.ui.screens.allapps.AllAppsEditorViewModel
import com.valvoro.nudge.ui.screens.apps.AppListViewModel
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigViewModel
import com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel
import com.valvoro.nudge.ui.screens.home.HomeChartsBuilder
import com.valvoro.nudge.ui.screens.home.HomeViewModel
import com.valvoro.nudge.ui.screens.nuke.NukeViewModel
import com.valvoro.nudge.ui.screens.stats.AppDetailViewModel
import com.valvoro.nudge.ui.screens.stats.InsightsCalculator
import com.valvoro.nudge.ui.screens.stats.InterventionsViewModel
import com.valvoro.nudge.ui.screens.stats.StatsCalculator
import com.valvoro.nudge.ui.screens.stats.StatsViewModel
import com.valvoro.nudge.ui.screens.stats.WillpowerViewModel

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.Provider

/**
 * viewModelCImpl.singletonCImpl and singletonCImpl are the same object, because ViewModelCImpl
 * passes its own singletonCImpl when it creates each provider.
 */
class `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<T>(
  @JvmField val singletonCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val viewModelCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl`,
  @JvmField val id: Int
) : Provider<T> {
  @Suppress("UNCHECKED_CAST")
  override fun `get`(): T {
    // Only ids 0 to 11 are handled; any other id throws AssertionError.
    when (id) {
      0 -> return (AllAppsEditorViewModel(viewModelCImpl.savedStateHandle,
          singletonCImpl.provideBlockRuleRepositoryProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.essentialAppsProvider.get(), singletonCImpl.androidPackageFactsProvider.get(),
          singletonCImpl.provideNudgePreferencesProvider.get(), singletonCImpl.setDayStartMinuteUseCaseProvider.get(),
          DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher()) as T)
      // AppDetailViewModel receives two separate TimeTracker objects: one directly and one inside
      // its StatsCalculator.
      1 -> return (AppDetailViewModel(viewModelCImpl.savedStateHandle,
          singletonCImpl.provideUsageRepositoryProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.provideScreenTimeProvider.get(),
          TimeTracker(),
          StatsCalculator(TimeTracker()),
          DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher()) as T)
      2 -> return (AppListViewModel(singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.provideBlockRuleRepositoryProvider.get(),
          singletonCImpl.provideNudgePreferencesProvider.get(), singletonCImpl.essentialAppsProvider.get())
          as T)
      3 -> {
        // The export and import use cases receive the same six singletons, reached through
        // viewModelCImpl.singletonCImpl. Both use cases are created anew for each BackupViewModel.
        val exportRulesUseCase = ExportRulesUseCase(viewModelCImpl.singletonCImpl.provideBlockRuleRepositoryProvider.get(),
            viewModelCImpl.singletonCImpl.provideUsageRepositoryProvider.get(),
            viewModelCImpl.singletonCImpl.provideNudgePreferencesProvider.get(),
            viewModelCImpl.singletonCImpl.ruleExporterProvider.get(),
            viewModelCImpl.singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
            viewModelCImpl.singletonCImpl.essentialAppsProvider.get())
        val importRulesUseCase = ImportRulesUseCase(viewModelCImpl.singletonCImpl.provideBlockRuleRepositoryProvider.get(),
            viewModelCImpl.singletonCImpl.provideUsageRepositoryProvider.get(),
            viewModelCImpl.singletonCImpl.provideNudgePreferencesProvider.get(),
            viewModelCImpl.singletonCImpl.ruleExporterProvider.get(),
            viewModelCImpl.singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
            viewModelCImpl.singletonCImpl.essentialAppsProvider.get())
        // Besides the two use cases, BackupViewModel gets the shared preferences and the IO
        // dispatcher.
        return (BackupViewModel(exportRulesUseCase,
            importRulesUseCase,
            singletonCImpl.provideNudgePreferencesProvider.get(),
            DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher()) as T)
      }
      4 -> return (GroupEditorViewModel(viewModelCImpl.savedStateHandle,
          singletonCImpl.provideBlockRuleRepositoryProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.essentialAppsProvider.get(), singletonCImpl.provideNudgePreferencesProvider.get(),
          singletonCImpl.setDayStartMinuteUseCaseProvider.get(),
          DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher()) as T)
      // HomeViewModel takes the application Context and three fresh helpers: a TimeTracker, a
      // HomeChartsBuilder wrapping its own StatsCalculator and TimeTracker, and an
      // InsightsCalculator. It also gets a new ScheduleEvaluator from
      // singletonCImpl.scheduleEvaluator() and shared singletons, including AndroidNukeClock.
      5 -> return (HomeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
          singletonCImpl.provideNudgePreferencesProvider.get(),
          singletonCImpl.provideUsageRepositoryProvider.get(),
          singletonCImpl.provideBlockRuleRepositoryProvider.get(),
          singletonCImpl.provideScreenTimeProvider.get(),
          TimeTracker(),
          HomeChartsBuilder(StatsCalculator(TimeTracker())),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          InsightsCalculator(),
          singletonCImpl.essentialAppsProvider.get(), singletonCImpl.scheduleEvaluator(),
          singletonCImpl.androidNukeClockProvider.get(), DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher())
          as T)
      // It takes two shared repositories and a fresh InsightsCalculator, with no dispatcher or
      // SavedStateHandle.
      6 -> return (InterventionsViewModel(singletonCImpl.provideUsageRepositoryProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          InsightsCalculator())
          as T)
      // Shares the same AndroidNukeClock instance that HomeViewModel and NukeTimerCheckpoint use.
      7 -> return (NukeViewModel(singletonCImpl.provideNudgePreferencesProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.essentialAppsProvider.get(), singletonCImpl.androidNukeClockProvider.get(),
          DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher()) as T)
      // Its single argument is the redirect repository, and a first get of that repository also
      // builds DeviceGroupMembers and the block-rule chain.
      8 -> return (RedirectAppSettingsViewModel(singletonCImpl.redirectAppRepositoryProvider.get())
          as T)
      // Same arguments as AppDetailViewModel except the SavedStateHandle, again with two distinct
      // TimeTracker objects.
      9 -> return (StatsViewModel(singletonCImpl.provideUsageRepositoryProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.provideScreenTimeProvider.get(),
          TimeTracker(),
          StatsCalculator(TimeTracker()),
          DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher()) as T)
      // Receives the same singletons as AllAppsEditorViewModel, but no IO dispatcher.
      10 -> return (UnifiedAppConfigViewModel(viewModelCImpl.savedStateHandle,
          singletonCImpl.provideBlockRuleRepositoryProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.essentialAppsProvider.get(), singletonCImpl.androidPackageFactsProvider.get(),
          singletonCImpl.provideNudgePreferencesProvider.get(), singletonCImpl.setDayStartMinuteUseCaseProvider.get())
          as T)
      // Takes a fresh InsightsCalculator where the stats ViewModels take a StatsCalculator, and a
      // separate TimeTracker of its own.
      11 -> return (WillpowerViewModel(singletonCImpl.provideUsageRepositoryProvider.get(),
          singletonCImpl.provideInstalledAppsRepositoryProvider.get(),
          singletonCImpl.provideScreenTimeProvider.get(),
          TimeTracker(),
          InsightsCalculator(),
          DispatcherModule_ProvideIoDispatcherFactory.provideIoDispatcher()) as T)
      else -> throw AssertionError(id)
    }
  }
}
