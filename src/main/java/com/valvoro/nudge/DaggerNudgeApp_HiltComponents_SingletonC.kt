/*
 * Creates the app's singleton component. A caller gets a Builder from builder(), supplies an
 * ApplicationContextModule, and build() wraps that module in a new SingletonCImpl.
 */
package com.valvoro.nudge

import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.Preconditions

/**
 * Entry to the graph: Hilt_NudgeApp builds the singleton component through [builder] once per
 * process.
 */
class DaggerNudgeApp_HiltComponents_SingletonC private constructor() {
  class Builder {
    private var applicationContextModule: ApplicationContextModule? = null

    fun applicationContextModule(applicationContextModule: ApplicationContextModule): Builder {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule)
      return this
    }

    fun build(): NudgeApp_HiltComponents.SingletonC {
      // Calling build() before applicationContextModule() throws IllegalStateException with this
      // message.
      val module = checkNotNull(applicationContextModule) { "ApplicationContextModule must be set" }
      return `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`(module)
    }
  }

  companion object {
    /**
     * JvmStatic lets Java code call builder() on the class itself, as Hilt_NudgeApp does.
     */
    @JvmStatic
    fun builder(): Builder = Builder()
  }
}
