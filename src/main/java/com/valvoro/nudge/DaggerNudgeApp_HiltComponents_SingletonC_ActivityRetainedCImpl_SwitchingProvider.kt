/*
 * Makes a new RetainedLifecycleImpl on every get. Caching comes only from the DoubleCheck wrapper
 * in ActivityRetainedCImpl.
 */
package com.valvoro.nudge

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.internal.Provider

class `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider`<T> : Provider<T> {
  @Suppress("UNCHECKED_CAST")
  override fun `get`(): T {
    return RetainedLifecycleImpl() as T
  }
}
