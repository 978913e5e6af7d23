/*
 * Hilt's builder for an activity component: the activity is handed in through activity(), then
 * build() creates an ActivityCImpl tied to the singleton and retained components this builder was
 * made with.
 */
package com.valvoro.nudge

import android.app.Activity
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder

/** Builds the component of one activity under its retained component. */
class `DaggerNudgeApp_HiltComponents_SingletonC$ActivityCBuilder`(
  private val singletonCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`,
  private val activityRetainedCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCImpl`
) : ActivityComponentBuilder {
  private var activity: Activity? = null

  override fun activity(activity: Activity): ActivityComponentBuilder {
    this.activity = activity
    return this
  }

  /**
   * Each call creates a new component over the same two parent components.
   */
  override fun build(): ActivityComponent =
      `DaggerNudgeApp_HiltComponents_SingletonC$ActivityCImpl`(singletonCImpl, activityRetainedCImpl)
}
