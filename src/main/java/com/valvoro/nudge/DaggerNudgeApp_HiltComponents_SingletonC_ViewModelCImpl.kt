/*
 * Serves one ViewModel component, created for each ViewModel request together with that
 * ViewModel's SavedStateHandle. It maps the twelve bound ViewModel class names to switching
 * providers that construct them. Hilt's factory looks up the requested class in
 * getHiltViewModelMap and calls that provider's get. The provider builds the ViewModel from the
 * singleton component's shared objects plus this component's SavedStateHandle. The providers are
 * not wrapped in DoubleCheck, so each get yields a new ViewModel; keeping it across configuration
 * changes is up to the ViewModelStore that requests it.
 */
package com.valvoro.nudge

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.valvoro.nudge.ui.backup.BackupViewModel
import com.valvoro.nudge.ui.redirect.RedirectAppSettingsViewModel
import com.valvoro.nudge.ui.screens.allapps.AllAppsEditorViewModel
import com.valvoro.nudge.ui.screens.apps.AppListViewModel
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigViewModel
import com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel
import com.valvoro.nudge.ui.screens.home.HomeViewModel
import com.valvoro.nudge.ui.screens.nuke.NukeViewModel
import com.valvoro.nudge.ui.screens.stats.AppDetailViewModel
import com.valvoro.nudge.ui.screens.stats.InterventionsViewModel
import com.valvoro.nudge.ui.screens.stats.StatsViewModel
import com.valvoro.nudge.ui.screens.stats.WillpowerViewModel

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.LazyClassKeyMap
import dagger.internal.MapBuilder
import javax.inject.Provider

/**
 * savedStateHandle belongs to the single ViewModel this component serves. Switching-provider
 * branches 0, 1, 4 and 10 pass it on to AllAppsEditor, AppDetail, GroupEditor and UnifiedAppConfig
 * respectively.
 */
class `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl`(
  @JvmField val singletonCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`,
  activityRetainedCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCImpl`,
  @JvmField val savedStateHandle: SavedStateHandle
) : NudgeApp_HiltComponents.ViewModelC(), HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    GeneratedComponent {
  /**
   * Provider ids run 0 to 11 in the same order the map lists them. Each provider receives this
   * component so it can read savedStateHandle. Adding a ViewModel takes a field with a fresh id, a
   * branch in the switching provider, and an entry both in this map and in
   * ActivityCImpl.getViewModelKeys.
   */
  @JvmField
  val allAppsEditorViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<AllAppsEditorViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 0)

  @JvmField
  val appDetailViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<AppDetailViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 1)

  @JvmField
  val appListViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<AppListViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 2)

  @JvmField
  val backupViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<BackupViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 3)

  @JvmField
  val groupEditorViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<GroupEditorViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 4)

  @JvmField
  val homeViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<HomeViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 5)

  @JvmField
  val interventionsViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<InterventionsViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 6)

  @JvmField
  val nukeViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<NukeViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 7)

  @JvmField
  val redirectAppSettingsViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<RedirectAppSettingsViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 8)

  @JvmField
  val statsViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<StatsViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 9)

  @JvmField
  val unifiedAppConfigViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<UnifiedAppConfigViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 10)

  @JvmField
  val willpowerViewModelProvider: `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`<WillpowerViewModel> =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl,
      this, 11)

  /** Keyed by the same class names as ActivityCImpl.getViewModelKeys. */
  @Suppress("UNCHECKED_CAST")
  override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> {
    // The capacity of 12 matches the twelve puts. Traced: a request for HomeViewModel looks up
    // "com.valvoro.nudge.ui.screens.home.HomeViewModel" and finds homeViewModelProvider (id 5).
    // Calling get on it constructs a new HomeViewModel.
    val builder = MapBuilder.newMapBuilder<String, Provider<ViewModel>>(12)
    // Each cast widens a typed SwitchingProvider to Provider<ViewModel> without a check. A
    // provider whose id builds a class other than its key would fail only where the resulting
    // ViewModel is used.
    builder.put("com.valvoro.nudge.ui.screens.allapps.AllAppsEditorViewModel", allAppsEditorViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.screens.stats.AppDetailViewModel", appDetailViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.screens.apps.AppListViewModel", appListViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.backup.BackupViewModel", backupViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel", groupEditorViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.screens.home.HomeViewModel", homeViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.screens.stats.InterventionsViewModel", interventionsViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.screens.nuke.NukeViewModel", nukeViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.redirect.RedirectAppSettingsViewModel", redirectAppSettingsViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.screens.stats.StatsViewModel", statsViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.screens.config.UnifiedAppConfigViewModel", unifiedAppConfigViewModelProvider as Provider<ViewModel>)
    builder.put("com.valvoro.nudge.ui.screens.stats.WillpowerViewModel", willpowerViewModelProvider as Provider<ViewModel>)
    // The map is rebuilt on every call, and LazyClassKeyMap resolves Class lookups through these
    // name strings.
    return LazyClassKeyMap.of(builder.build())
  }

  /**
   * An empty map, so this component offers no assisted ViewModel factories.
   */
  override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
}
