/*
 * Calls NukeUnlockHost again with the state and the five callbacks captured at construction. All
 * three classId branches make the identical call.
 */
package com.valvoro.nudge.ui.nuke

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/** Recomposes [NukeUnlockHost] with the captured arguments. */
class NukeUnlockHostLambda1(
  @JvmField val state: NukeUnlockState,
  @JvmField val onInput: (String) -> Unit,
  @JvmField val onDismiss: () -> Unit,
  @JvmField val onSubmit: (String) -> Unit,
  @JvmField val onEmergency: () -> Unit,
  @JvmField val onBack: () -> Unit,
  changed: Int,
  @JvmField val classId: Int
) : (Any?, Any?) -> Any? {
  override fun invoke(composer: Any?, flags: Any?): Any? {
    when (classId) {
      0 -> {
        val impl = composer as ComposerImpl
        // The incoming flags value is not read; the changed mask comes from updateChangedFlags(1).
        // The composer must be a ComposerImpl, or the cast throws.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        NukeUnlockHost(state, onInput, onDismiss, onSubmit, onEmergency, onBack, impl, updateChangedFlags)
      }
      1 -> {
        val impl = composer as ComposerImpl
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        NukeUnlockHost(state, onInput, onDismiss, onSubmit, onEmergency, onBack, impl, updateChangedFlags)
      }
      else -> {
        val impl = composer as ComposerImpl
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        NukeUnlockHost(state, onInput, onDismiss, onSubmit, onEmergency, onBack, impl, updateChangedFlags)
      }
    }
    return Unit
  }
}
