/*
 * Dispatches on a fixed id to one action of a BackupViewModel, so one class can serve many dialog
 * buttons. Ids 0 and 5 cancel the import, ids 1, 2, 6 and 7 clear the import outcome, id 3 and
 * every unlisted id dismiss the save message, and id 4 acts on a pending preview.
 */
package com.valvoro.nudge.ui.backup

import androidx.lifecycle.viewModelScope
import androidx.work.`CoroutineWorker$getForegroundInfoAsync$1`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callbacks bound to a [BackupViewModel], used by the backup dialogs.
 */
class BackupViewModelAction(val model: BackupViewModel, val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> model.cancelImport()
            1 -> model.clearImportOutcome()
            2 -> model.clearImportOutcome()
            3 -> model.dismissSaveMessage()
            4 -> {
                val current = model._uiState.value
                val preview = current.importPreview
                // Without a preview, id 4 does nothing. The preview is read before the state
                // reset, so the launched block still receives it.
                if (preview != null) {
                    // only the first state field is reset, the rest keep their values
                    model._uiState.value = model._uiState.value.copy(null)
                    model.viewModelScope.launch(
                        block = `CoroutineWorker$getForegroundInfoAsync$1`(model, preview, null, 5)
                            as suspend CoroutineScope.() -> Unit,
                    )
                }
            }
            5 -> model.cancelImport()
            6 -> model.clearImportOutcome()
            7 -> model.clearImportOutcome()
            else -> model.dismissSaveMessage()
        }
    }
}
