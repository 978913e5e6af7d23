/*
 * Adapts one stored single-argument function to the shape each caller needs, with classId
 * selecting the adaptation. Depending on the case, the input is cast and forwarded, reduced to a
 * short digit string, turned into a camera preview view, wrapped in another object before
 * forwarding, or formatted into a chart label. Most branches return Unit, but case 1 returns a
 * Pair, case 5 returns the created view and the last branch returns a String.
 */
package com.valvoro.nudge.ui.nuke

import android.content.Context
import androidx.camera.view.PreviewView
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.ui.components.PickerSelection
import com.valvoro.nudge.ui.components.rule.ScheduleKind
import com.valvoro.nudge.ui.overlay.`OverlayBlockInfo$$ExternalSyntheticLambda0`
import com.valvoro.nudge.ui.screens.groups.`GroupEditorScreenKt$$ExternalSyntheticLambda21`
import com.valvoro.nudge.ui.screens.groups.`GroupEditorScreenKt$$ExternalSyntheticLambda22`
import com.valvoro.nudge.ui.screens.groups.`GroupEditorScreenKt$$ExternalSyntheticLambda25`
import com.valvoro.nudge.ui.screens.groups.`GroupEditorScreenKt$$ExternalSyntheticLambda29`
import com.valvoro.nudge.ui.screens.stats.charts.DayData

/** One-argument lambda shared by several call sites; [classId] selects which one it stands for. */
class NukeUnlockHostLambda0(
    @JvmField val classId: Int,
    @JvmField val function: (Any?) -> Any?
) : (Any?) -> Any? {
  /**
   * Each cast throws ClassCastException when the value has another type. Only cases 0 and 1 accept
   * null.
   */
  override fun invoke(value: Any?): Any? =
      when (classId) {
        0 -> {
          function(value as String?)
          Unit
        }
        // Returns the input alongside the function's result. For example, value "a" and result 3
        // give Pair("a", 3).
        1 -> {
          val result = function(value)
          Pair(value, result)
        }
        2 -> {
          val selection = value as PickerSelection
          val packages = selection.packages
          function(packages)
          Unit
        }
        3 -> {
          val input = value as String
          function(input)
          Unit
        }
        4 -> {
          // Keeps only digits, at most four of them.
          val text = value as String
          // For example, "12a3-456" builds "123456" and forwards "1234". Character.isDigit also
          // accepts non-ASCII decimal digits, which pass through unchanged.
          val builder = StringBuilder()
          for (c in text) {
            if (Character.isDigit(c)) {
              builder.append(c)
            }
          }
          val digits = builder.toString()
          function(digits.take(4))
          Unit
        }
        5 -> {
          val context = value as Context
          // FILL_CENTER scales the preview to fill the view and crops whatever overflows. The view
          // goes to the function before it is returned, so the caller and the returned value share
          // one instance.
          val view = PreviewView(context)
          view.scaleType = PreviewView.ScaleType.FILL_CENTER
          function(view)
          view
        }
        6 -> {
          // Cases 6 to 17 each wrap the value in an object built with a fixed second number and
          // forward that object. Paired cases such as 6 and 12 differ only in that number.
          val mode = value as BlockMode
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda25`(mode, 1))
          Unit
        }
        7 -> {
          val intValue = value as Int
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda22`(intValue, 2))
          Unit
        }
        8 -> {
          val kind = value as ScheduleKind
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda21`(kind, 1))
          Unit
        }
        9 -> {
          val days = value as Set<*>
          function(`OverlayBlockInfo$$ExternalSyntheticLambda0`(days, 2))
          Unit
        }
        10 -> {
          val intValue = value as Int
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda22`(intValue, 1))
          Unit
        }
        11 -> {
          val intValue = value as Int
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda22`(intValue, 3))
          Unit
        }
        12 -> {
          val mode = value as BlockMode
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda25`(mode, 0))
          Unit
        }
        13 -> {
          val intValue = value as Int
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda22`(intValue, 4))
          Unit
        }
        14 -> {
          val booleanValue = value as Boolean
          // Case 14 is the only Boolean case, and here the constructor takes the number first and
          // the value second.
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda29`(0, booleanValue))
          Unit
        }
        15 -> {
          val intValue = value as Int
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda22`(intValue, 0))
          Unit
        }
        16 -> {
          val kind = value as ScheduleKind
          function(`GroupEditorScreenKt$$ExternalSyntheticLambda21`(kind, 0))
          Unit
        }
        17 -> {
          val days = value as Set<*>
          function(`OverlayBlockInfo$$ExternalSyntheticLambda0`(days, 3))
          Unit
        }
        else -> {
          // Formats the label, a space, then the function's result for totalMs. For example, label
          // "Mon" and result "2h" give "Mon 2h", and a null result prints as "null".
          val data = value as DayData
          "${data.label} ${function(data.totalMs)}"
        }
      }
}
