package com.valvoro.nudge

import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder

/**
 * Builds the retained component for an activity. The holder is taken as Hilt hands it over; the
 * graph has no binding that reads it.
 */
class `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCBuilder`(
  private val singletonCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`
) : ActivityRetainedComponentBuilder {
  private var savedStateHandleHolder: SavedStateHandleHolder? = null

  override fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder): ActivityRetainedComponentBuilder {
    this.savedStateHandleHolder = savedStateHandleHolder
    return this
  }

  override fun build(): ActivityRetainedComponent =
      `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCImpl`(singletonCImpl)
}
