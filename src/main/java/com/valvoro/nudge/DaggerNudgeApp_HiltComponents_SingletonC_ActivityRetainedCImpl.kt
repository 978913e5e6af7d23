/*
 * Backs the activity-retained Hilt component, which outlives configuration changes. It owns one
 * ActivityRetainedLifecycle, created on first request and cached. It creates activity component
 * builders that carry both itself and the singleton component down to each ActivityCImpl.
 */
package com.valvoro.nudge

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import dagger.internal.Provider

class `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCImpl`(
  @JvmField val singletonCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`
) : NudgeApp_HiltComponents.ActivityRetainedC(), ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
    GeneratedComponent {
  @JvmField
  val activityRetainedCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCImpl` =
      this

  /**
   * DoubleCheck keeps the first RetainedLifecycleImpl the switching provider makes, so every
   * getActivityRetainedLifecycle call on this component returns that one object.
   */
  @JvmField
  val provideActivityRetainedLifecycleProvider: Provider<ActivityRetainedLifecycle> =
      DoubleCheck.provider<ActivityRetainedLifecycle>(`DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider`())

  /**
   * A new builder per call, and each builder yields a separate activity component.
   */
  override fun activityComponentBuilder(): ActivityComponentBuilder =
      `DaggerNudgeApp_HiltComponents_SingletonC$ActivityCBuilder`(singletonCImpl, activityRetainedCImpl)

  override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle =
      provideActivityRetainedLifecycleProvider.get()
}
