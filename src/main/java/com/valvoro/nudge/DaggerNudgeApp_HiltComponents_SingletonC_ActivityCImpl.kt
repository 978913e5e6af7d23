/*
 * Serves the activity-level Hilt component. It gives the ViewModel factory the set of ViewModel
 * class names this app binds, plus a builder for a new ViewModel component tied to the same
 * singleton and activity-retained components. The factory checks a requested ViewModel against
 * getViewModelKeys and then builds it through ViewModelCImpl. The key list here must name the same
 * twelve classes as ViewModelCImpl.getHiltViewModelMap.
 */
package com.valvoro.nudge

import com.valvoro.nudge.ui.lock.StrictModeGuardActivity_GeneratedInjector
import com.valvoro.nudge.ui.overlay.BlockOverlayActivity_GeneratedInjector
import com.valvoro.nudge.ui.overlay.PipEscapeActivity_GeneratedInjector

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.LazyClassKeyMap
import dagger.internal.MapBuilder

/**
 * Implements the injector interfaces of four activities. It keeps both parent components only to
 * hand them to every ViewModel component builder it creates.
 */
class `DaggerNudgeApp_HiltComponents_SingletonC$ActivityCImpl`(
  @JvmField val singletonCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityRetainedCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCImpl`
) : NudgeApp_HiltComponents.ActivityC(), MainActivity_GeneratedInjector,
    StrictModeGuardActivity_GeneratedInjector,
    BlockOverlayActivity_GeneratedInjector,
    PipEscapeActivity_GeneratedInjector,
    DefaultViewModelFactories.ActivityEntryPoint,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
    GeneratedComponent {
  @Suppress("UNCHECKED_CAST")
  override fun getViewModelKeys(): LazyClassKeyMap<Boolean> {
    // Keys are fully qualified class-name strings, not Class objects. LazyClassKeyMap matches a
    // requested ViewModel class against them by name, so renaming or moving a ViewModel package
    // breaks the match until this string is changed too.
    val builder = MapBuilder.newMapBuilder<String, Boolean>(0)
    // The Boolean value only marks membership and every entry gets true, so the map works as a set
    // of bound ViewModels.
    val included = true
    builder.put("com.valvoro.nudge.ui.screens.allapps.AllAppsEditorViewModel", included)
    builder.put("com.valvoro.nudge.ui.screens.stats.AppDetailViewModel", included)
    builder.put("com.valvoro.nudge.ui.screens.apps.AppListViewModel", included)
    builder.put("com.valvoro.nudge.ui.backup.BackupViewModel", included)
    builder.put("com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel", included)
    builder.put("com.valvoro.nudge.ui.screens.home.HomeViewModel", included)
    builder.put("com.valvoro.nudge.ui.screens.stats.InterventionsViewModel", included)
    builder.put("com.valvoro.nudge.ui.screens.nuke.NukeViewModel", included)
    builder.put("com.valvoro.nudge.ui.redirect.RedirectAppSettingsViewModel", included)
    builder.put("com.valvoro.nudge.ui.screens.stats.StatsViewModel", included)
    builder.put("com.valvoro.nudge.ui.screens.config.UnifiedAppConfigViewModel", included)
    builder.put("com.valvoro.nudge.ui.screens.stats.WillpowerViewModel", included)
    // The map is rebuilt on every call; nothing here caches it.
    return LazyClassKeyMap.of(builder.build()) as LazyClassKeyMap<Boolean>
  }

  /**
   * Each call builds a new factory around a fresh key map and a fresh ViewModelCBuilder. A class
   * that ViewModelCImpl can construct but that is absent from getViewModelKeys is not recognised
   * as a Hilt ViewModel by this factory.
   */
  override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
      DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCBuilder`(singletonCImpl, activityRetainedCImpl))

  /**
   * A new builder per call. It carries the same singleton and activity-retained components, so
   * every ViewModel it yields shares the singleton-scoped objects.
   */
  override fun getViewModelComponentBuilder(): ViewModelComponentBuilder =
      `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCBuilder`(singletonCImpl, activityRetainedCImpl)
}
