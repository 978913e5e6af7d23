/*
 * Renders three pieces of the unlock screen as composable lambdas, each called with a composer and
 * a changed-flags value. classId 0 is a button whose click handler is built from an
 * activity-result launcher and the unlock state. classId 1 is a label counting the items in two
 * selection sets. classId 2 is a column holding a prompt, an optional error message, and a button.
 * Each public constructor fixes classId, so the untyped fields scanner and active hold a different
 * type per case and are cast back inside invoke. Every branch first checks whether it may skip,
 * then emits its content and returns Unit.
 */
package com.valvoro.nudge.ui.nuke

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import com.valvoro.nudge.ui.backup.BackupActionsLambda8
import com.valvoro.nudge.ui.components.AppPickerKt

/** Composable content shared by several call sites; [classId] selects which one it renders. */
class NukeUnlockHostContent2 private constructor(
  @JvmField val classId: Int,
  @JvmField val scanner: Any?,
  @JvmField val active: Any?,
  @JvmField val hasCamera: Boolean
) : (Any?, Any?) -> Any? {

  /**
   * Case 0. The launcher and the unlock state are later combined into a cached click handler, and
   * hasCamera is handed straight to the button.
   */
  constructor(scanner: ManagedActivityResultLauncher<*, *>, active: NukeUnlockState, hasCamera: Boolean) :
      this(0, scanner, active, hasCamera)

  /**
   * Case 1. Both states must hold a Set, because invoke reads their sizes. Any other value type
   * throws ClassCastException.
   */
  constructor(hasCamera: Boolean, scanner: MutableState<*>, active: MutableState<*>) :
      this(1, scanner, active, hasCamera)

  /**
   * Case 2. The function stored in scanner is used as the button's onClick, not as a scanner.
   */
  constructor(hasCamera: Boolean, active: NukeUnlockState, scanner: () -> Unit) :
      this(2, scanner, active, hasCamera)

  override fun invoke(composer: Any?, flags: Any?): Any? {
    when (classId) {
      0 -> {
        val impl = composer as ComposerImpl
        val changed = (flags as Number).toInt()
        val state = active as NukeUnlockState
        val launcher = scanner as ManagedActivityResultLauncher<*, *>
        // The low two bits of flags equal 2 when no input changed and recomposition is not forced.
        // If the composer is also skipping, the earlier output is kept and nothing below runs.
        if ((changed and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          impl.startReplaceGroup(-692208474)
          // Uses the non-short-circuit or so that both change checks always run. Each check reads
          // and updates its own slot, so skipping the second would misalign the slots read after
          // it.
          val invalid = impl.changedInstance(launcher) or impl.changed(state)
          var remembered = impl.rememberedValue()
          // Empty marks the first composition, when nothing has been remembered yet. The handler
          // is rebuilt then, or when the launcher instance or the state changed. Otherwise the
          // cached handler is reused.
          if (invalid || remembered === Composer.Companion.Empty) {
            remembered = BackupActionsLambda8(launcher, 6, state)
            impl.updateRememberedValue(remembered)
          }
          val onClick = remembered as Function0<*>
          // Closes the replace group opened above, so the button is emitted outside the remembered
          // block.
          impl.end(false)
          CardKt.TextButton(onClick, null, hasCamera, null, null, null,
              `ComposableSingletons$NukeUnlockHostKt`.lambda_1, impl, 805306752, 506)
        }
      }
      1 -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val selected: State<*> = scanner as MutableState<*>
          val selectionSaver = AppPickerKt.SelectionSaver
          val size = (selected.value as Set<*>).size
          // Counts the items in both sets together. For example, 2 in one set and 3 in the other
          // give 5, and the label is built from 5 and " selected". At 0 the text depends on
          // hasCamera: true gives "Add apps or groups" and false gives "Add apps".
          val total = ((active as MutableState<*>).value as Set<*>).size + size
          TextKt.Text__4IGK_g(
              if (total > 0) `NetworkType$EnumUnboxingLocalUtility`.m(total, " selected")
              else if (hasCamera) "Add apps or groups" else "Add apps",
              null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131070)
        }
      }
      else -> {
        val impl = composer as ComposerImpl
        if (((flags as Number).toInt() and 3) == 2 && impl.skipping) {
          impl.skipToGroupEnd()
        } else {
          val state = active as NukeUnlockState
          val onClick = scanner as Function0<*>
          // A Top arrangement with Start alignment stacks the children vertically from the
          // top-left, as a Column does.
          val policy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Companion.Start, impl, 0)
          val compoundKeyHash = impl.compoundKeyHash
          val map = impl.currentCompositionLocalScope()
          val companion = Modifier.Companion
          val modifier = Modifier_jvmKt.materializeModifier(impl, companion)
          val constructor = ComposeUiNode.Companion.Constructor
          // Opens a reusable layout node. A new node is created on first insertion and the
          // existing one is reused on recomposition. The setters below must follow this call and
          // come before any child is emitted.
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(constructor)
          } else {
            impl.useNode()
          }
          AnchoredGroupPath.set_impl(impl, policy, ComposeUiNode.Companion.SetMeasurePolicy)
          AnchoredGroupPath.set_impl(impl, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
          val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
          // The key hash is written on insertion, or when the remembered value differs from the
          // current hash. Recompositions with an unchanged hash skip the write.
          if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
          }
          AnchoredGroupPath.set_impl(impl, modifier, ComposeUiNode.Companion.SetModifier)
          // The message is built from state.prompt and one of two sentences. Without a camera, the
          // sentence points to the emergency code instead of asking for a scan.
          val message = if (hasCamera)
            `Scale$$ExternalSyntheticOutline0`.m(state.prompt,
                "? That needs your Nuke code. Go and get it, and scan it here.")
          else
            `Scale$$ExternalSyntheticOutline0`.m(state.prompt,
                "? That needs your Nuke code, and this phone has no camera to scan it with. The emergency code is the way out.")
          val local = TypographyKt.LocalTypography
          TextKt.Text__4IGK_g(message, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
              (impl.consume(local) as Typography).bodyMedium, impl, 0, 0, 65534)
          val error = state.error
          // The error block has its own replace group, so its appearing or disappearing does not
          // shift the slots of the spacer and button that follow.
          impl.startReplaceGroup(-857759709)
          if (error != null) {
            OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 12f))
            val textColor: Long
            // A code-lock error uses the muted onSurfaceVariant color, and any other error uses
            // the scheme's error color. Each branch has its own group key, so switching between
            // them replaces the group rather than reusing it.
            if (state.errorIsCodeLock) {
              impl.startReplaceGroup(1139402179)
              textColor = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
              impl.end(false)
            } else {
              impl.startReplaceGroup(1139505006)
              textColor = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error
              impl.end(false)
            }
            TextKt.Text__4IGK_g(error, null, textColor, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                (impl.consume(local) as Typography).bodyMedium, impl, 0, 0, 65530)
          }
          impl.end(false)
          // This spacer and the button after it are always emitted, whether or not an error is
          // shown.
          OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 12f))
          CardKt.TextButton(onClick, null, false, null, null, null,
              `ComposableSingletons$NukeUnlockHostKt`.lambda_5, impl, 805306368, 510)
          // end(true) closes the node opened by startReusableNode and must stay paired with that
          // call.
          impl.end(true)
        }
      }
    }
    return Unit
  }
}
