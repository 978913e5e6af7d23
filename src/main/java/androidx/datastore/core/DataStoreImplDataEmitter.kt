/*
 * Implements a FlowCollector whose emit is chosen by classId, with target cast to match. Case 0
 * forwards values into a ProducerScope channel. Case 1 starts stylus handwriting on API 34 and
 * above, ignoring the value. Case 2 counts active press and focus interactions. Case 3 stores the
 * emitted number as a scale factor. Any other id refreshes a DataStoreImpl's cache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.datastore.core

import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.input.internal.Api34StartStylusHandwriting
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.node.DepthSortedSet
import androidx.compose.ui.platform.MotionDurationScaleImpl
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

class DataStoreImplDataEmitter(
  val classId: Int,
  val target: Any?,
) : FlowCollector<Any?> {
  override suspend fun emit(`value`: Any?) {
    when (classId) {
      // send suspends while the channel cannot accept the value, so the upstream flow waits for
      // the consumer.
      0 -> (target as ProducerScope<Any?>).channel.send(value)
      1 -> {
        val inputModeManager = target as DepthSortedSet
        // On lower API levels the emission does nothing.
        if (Build.VERSION.SDK_INT >= 34) {
          val imm = inputModeManager.imm as InputMethodManager
          val view = inputModeManager.set as View
          Api34StartStylusHandwriting.startStylusHandwriting(imm, view)
        }
      }
      2 -> {
        val interaction = value as Interaction
        val source = target as ParcelableSnapshotMutableIntState
        // Press and Focus add one, while Release, Unfocus and Cancel subtract one, so a press
        // followed by a release returns the count to its starting value. Other interaction types
        // leave it unchanged.
        when (interaction) {
          is PressInteraction.Press, is FocusInteraction.Focus -> source.intValue++
          is PressInteraction.Release, is FocusInteraction.Unfocus -> source.intValue--
          is PressInteraction.Cancel -> source.intValue--
        }
      }
      3 -> {
        val floatValue = (value as Number).toFloat()
        val set = target as MotionDurationScaleImpl
        set.scaleFactor = floatValue
      }
      else -> {
        val impl = target as DataStoreImpl<Any?>
        // Once the cache holds a Final state, notifications no longer trigger a read.
        if (impl.inMemoryCache.currentState !is Final<*>) {
          impl.readDataAndUpdateCache(true)
        }
      }
    }
  }
}
