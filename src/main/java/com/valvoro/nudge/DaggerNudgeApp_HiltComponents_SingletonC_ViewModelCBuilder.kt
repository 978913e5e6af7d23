/*
 * Hilt's builder for a ViewModel component. savedStateHandle() must be called before build(),
 * which passes the handle, together with the singleton and retained components the builder was
 * made with, to a new ViewModelCImpl.
 */
package com.valvoro.nudge

import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.internal.Preconditions

/** Builds the component of one ViewModel around its SavedStateHandle. */
class `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCBuilder`(
  private val singletonCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`,
  private val activityRetainedCImpl: `DaggerNudgeApp_HiltComponents_SingletonC$ActivityRetainedCImpl`
) : ViewModelComponentBuilder {
  private var savedStateHandle: SavedStateHandle? = null

  override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder {
    // A null handle throws here, at the call that passed it, rather than later in build().
    this.savedStateHandle = Preconditions.checkNotNull(handle)
    return this
  }

  override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this

  override fun build(): ViewModelComponent {
    // Without an earlier savedStateHandle() call, build() throws IllegalStateException, so each
    // ViewModel component it returns has a handle.
    val handle = checkNotNull(savedStateHandle) { "SavedStateHandle must be set" }
    return `DaggerNudgeApp_HiltComponents_SingletonC$ViewModelCImpl`(singletonCImpl, activityRetainedCImpl, handle)
  }
}
