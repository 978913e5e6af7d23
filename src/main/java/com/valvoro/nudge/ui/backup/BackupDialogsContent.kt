/*
 * Renders one TextButton of the backup dialogs. The id chooses its replace group key, its click
 * action and its content lambda from ComposableSingletons$BackupActionsKt. The click handler is a
 * BackupViewModelAction kept with rememberedValue and rebuilt only when the view model instance
 * changes or nothing has been stored yet.
 */
package com.valvoro.nudge.ui.backup

import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

/** Button slots of the backup dialogs. */
class BackupDialogButton(val viewModel: BackupViewModel, val classId: Int) :
    Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int) {
        // When the low two bits of flags equal 2 and the composer is skipping, the body is skipped
        // with skipToGroupEnd; otherwise the button renders.
        if (flags and 3 != 2 || !composer.skipping) {
            composer.startReplaceGroup(
                when (classId) {
                    0 -> -2033279950
                    1 -> -2033274575
                    2 -> -2033260905
                    3 -> -2033248297
                    else -> -2033235625
                },
            )
            val changed = composer.changedInstance(viewModel)
            var onClick = composer.rememberedValue()
            if (changed || onClick === Composer.Empty) {
                onClick = BackupViewModelAction(
                    viewModel,
                    when (classId) {
                        // Button 0 runs the preview branch of BackupViewModelAction, button 1
                        // cancels the import, buttons 2 and 3 clear the import outcome, and any
                        // other id dismisses the save message.
                        0 -> 4
                        1 -> 5
                        2 -> 6
                        3 -> 7
                        else -> 8
                    },
                )
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            CardKt.TextButton(
                onClick as Function0<Unit>,
                null,
                false,
                null,
                null,
                null,
                when (classId) {
                    0 -> `ComposableSingletons$BackupActionsKt`.lambda_1
                    1 -> `ComposableSingletons$BackupActionsKt`.lambda_2
                    2 -> `ComposableSingletons$BackupActionsKt`.lambda_4
                    3 -> `ComposableSingletons$BackupActionsKt`.lambda_6
                    else -> `ComposableSingletons$BackupActionsKt`.lambda_8
                },
                composer,
                805306368,
                510,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
