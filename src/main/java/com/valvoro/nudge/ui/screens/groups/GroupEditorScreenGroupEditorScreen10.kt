/*
 * Supplies the content of the group editor's buttons, where arity picks one of five buttons and
 * each button calls a different GroupEditorViewModel action. Every branch runs the same steps in
 * order. It opens a replace group and remembers a bound reference to the view-model method. It
 * then closes the group and emits the button with a ready-made content lambda from
 * ComposableSingletons. Arities 0 to 3 emit a TextButton, and any other value emits an IconButton
 * that calls requestLeave.
 */
package com.valvoro.nudge.ui.screens.groups

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer

// Lambda wrapper class for GroupEditorScreen
class GroupEditorScreenGroupEditorScreen10(
    val viewModel: GroupEditorViewModel,
    val arity: Int,
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Skips the whole body when the changed flags mark this call as unchanged and the composer
        // allows skipping, so the button already emitted stays as it is.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        // Arity 0 is discard changes, 1 keep editing, 2 confirm delete, 3 dismiss delete, and
        // anything else request leave. An unlisted arity never fails; it falls into the IconButton
        // branch.
        when (arity) {
            0 -> {
                composer.startReplaceGroup(-1457526345)
                val changedInstance = composer.changedInstance(viewModel)
                var discardChanges = composer.rememberedValue()
                // A new method reference is stored only when the view model is a different
                // instance or the slot is still empty, so onClick stays stable across
                // recompositions with the same view model.
                if (changedInstance || discardChanges === Composer.Empty) {
                    discardChanges = viewModel::discardChanges
                    composer.updateRememberedValue(discardChanges)
                }
                composer.endReplaceGroup()
                val onClick = discardChanges as () -> Unit
                val content = `ComposableSingletons$GroupEditorScreenKt`.lambda_1
                TextButton(onClick, null, false, null, null, null, content, composer, 805306368, 510)
            }
            1 -> {
                composer.startReplaceGroup(-1457522220)
                val changedInstance = composer.changedInstance(viewModel)
                var keepEditing = composer.rememberedValue()
                if (changedInstance || keepEditing === Composer.Empty) {
                    keepEditing = viewModel::keepEditing
                    composer.updateRememberedValue(keepEditing)
                }
                composer.endReplaceGroup()
                val onClick = keepEditing as () -> Unit
                val content = `ComposableSingletons$GroupEditorScreenKt`.lambda_2
                TextButton(onClick, null, false, null, null, null, content, composer, 805306368, 510)
            }
            2 -> {
                composer.startReplaceGroup(-1457508778)
                val changedInstance = composer.changedInstance(viewModel)
                var confirmDelete = composer.rememberedValue()
                if (changedInstance || confirmDelete === Composer.Empty) {
                    confirmDelete = viewModel::confirmDelete
                    composer.updateRememberedValue(confirmDelete)
                }
                composer.endReplaceGroup()
                val onClick = confirmDelete as () -> Unit
                // Only the confirm-delete branch passes custom colors, built from the current
                // scheme's error color, so that button follows the active theme.
                val bg = composer.consume(LocalColorScheme).error
                val content = `ComposableSingletons$GroupEditorScreenKt`.lambda_4
                TextButton(
                    onClick,
                    null,
                    false,
                    null,
                    ButtonDefaults.textButtonColors(bg, composer),
                    null,
                    content,
                    composer,
                    805306368,
                    494,
                )
            }
            3 -> {
                composer.startReplaceGroup(-1457500650)
                val changedInstance = composer.changedInstance(viewModel)
                var dismissDelete = composer.rememberedValue()
                if (changedInstance || dismissDelete === Composer.Empty) {
                    dismissDelete = viewModel::dismissDelete
                    composer.updateRememberedValue(dismissDelete)
                }
                composer.endReplaceGroup()
                val onClick = dismissDelete as () -> Unit
                val content = `ComposableSingletons$GroupEditorScreenKt`.lambda_5
                TextButton(onClick, null, false, null, null, null, content, composer, 805306368, 510)
            }
            else -> {
                composer.startReplaceGroup(499328628)
                val changedInstance = composer.changedInstance(viewModel)
                var requestLeave = composer.rememberedValue()
                if (changedInstance || requestLeave === Composer.Empty) {
                    requestLeave = viewModel::requestLeave
                    composer.updateRememberedValue(requestLeave)
                }
                composer.endReplaceGroup()
                val onClick = requestLeave as () -> Unit
                val content = `ComposableSingletons$GroupEditorScreenKt`.lambda_8
                // This branch uses IconButton and its own argument list rather than TextButton.
                IconButton(onClick, null, false, null, content, composer, 196608, 30)
            }
        }
    }
}
