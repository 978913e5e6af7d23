/*
 * Turns a Uri into backup work on the view model's scope. Id 0 wraps the context and uri in
 * CoroutineWorker$getForegroundInfoAsync$1, and every other id wraps them in
 * DataStoreImpl$readDataAndUpdateCache$3. The wrapped object is passed with the model to
 * NudgeLogger$1, which is launched on viewModelScope.
 */
package com.valvoro.nudge.ui.backup

import android.content.Context
import android.net.Uri
import androidx.datastore.core.`DataStoreImpl$readDataAndUpdateCache$3`
import androidx.lifecycle.viewModelScope
import androidx.work.`CoroutineWorker$getForegroundInfoAsync$1`
import com.valvoro.nudge.util.`NudgeLogger$1`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BackupUriCallback(
    val model: BackupViewModel,
    val context: Context,
    val classId: Int,
) : Function1<Uri?, Unit> {
    override fun invoke(uri: Uri?) {
        when (classId) {
            // A null uri launches nothing and leaves the model untouched, for either id.
            0 -> if (uri != null) {
                val write = `CoroutineWorker$getForegroundInfoAsync$1`(context, uri, null, 4)
                model.viewModelScope.launch(
                    block = `NudgeLogger$1`(model, write, null, 11) as suspend CoroutineScope.() -> Unit,
                )
            }
            else -> if (uri != null) {
                val read = `DataStoreImpl$readDataAndUpdateCache$3`(context, uri, null, 2)
                model.viewModelScope.launch(
                    block = `NudgeLogger$1`(model, read, null, 10) as suspend CoroutineScope.() -> Unit,
                )
            }
        }
    }
}
