package com.valvoro.nudge.ui.backup

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.lock.StrictModeGate
import com.valvoro.nudge.domain.usecase.ExportRulesUseCase
import com.valvoro.nudge.domain.usecase.ImportOutcome
import com.valvoro.nudge.domain.usecase.ImportPreview
import com.valvoro.nudge.domain.usecase.ImportRulesUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What the backup dialogs show: a preview to confirm, an import's outcome, a save message. */
data class BackupUiState(
    val importPreview: ImportPreview? = null,
    val importOutcome: ImportOutcome? = null,
    val saveMessage: String? = null,
)

/**
 * Saves, shares and imports backups. An import is read into a preview first; confirming it
 * applies it, through the Strict Mode challenge when it would loosen protection.
 */
class BackupViewModel(
    val exportRulesUseCase: ExportRulesUseCase,
    val importRulesUseCase: ImportRulesUseCase,
    nudgePreferences: NudgePreferences,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    val _uiState = MutableStateFlow(BackupUiState())
    val uiState: StateFlow<BackupUiState> = _uiState.asStateFlow()

    val strictModeGate = StrictModeGate(nudgePreferences)
    val challenge = strictModeGate.challenge

    /** The export runs on the Default dispatcher; the data is delivered on the caller's context. */
    suspend fun exportJson(): String = withContext(Dispatchers.Default) { exportRulesUseCase.export() }

    /** Writes a backup to the document the user chose. */
    fun saveBackup(context: Context, uri: Uri) {
        viewModelScope.launch {
            val message = try {
                val json = exportJson()
                withContext(ioDispatcher) {
                    context.contentResolver.openOutputStream(uri, "wt")?.use { it.write(json.toByteArray()) }
                        ?: error("Could not open the file")
                }
                "Backup saved"
            } catch (e: Exception) {
                "Could not save the backup: ${e.message}"
            }
            _uiState.value = _uiState.value.copy(saveMessage = message)
        }
    }

    /** Hands the backup to another app through the share sheet. */
    fun shareBackup(context: Context) {
        viewModelScope.launch {
            val json = exportJson()
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "application/json"
                putExtra(Intent.EXTRA_SUBJECT, backupFileName())
                putExtra(Intent.EXTRA_TEXT, json)
            }
            context.startActivity(Intent.createChooser(send, "Share backup").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** Reads the chosen document into a preview; a file that can't be read ends in an error. */
    fun readBackup(context: Context, uri: Uri) {
        viewModelScope.launch {
            try {
                val json = withContext(ioDispatcher) {
                    context.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() }
                        ?: error("Could not open the file")
                }
                onBackupRead(json)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(importOutcome = failed("Could not read the backup: ${e.message}"))
            }
        }
    }

    /** A malformed file is refused at once with its message; a readable one waits for confirmation. */
    suspend fun onBackupRead(json: String) {
        val preview = withContext(ioDispatcher) { importRulesUseCase.preview(json) }
        val error = preview.result.error
        _uiState.value = if (error != null) {
            _uiState.value.copy(importOutcome = failed(error))
        } else {
            _uiState.value.copy(importPreview = preview)
        }
    }

    /** Applies the previewed import; one that loosens protection passes the challenge first. */
    fun confirmImport() {
        val preview = _uiState.value.importPreview ?: return
        _uiState.value = _uiState.value.copy(importPreview = null)
        viewModelScope.launch {
            val applyImport: suspend () -> Unit = {
                val outcome = withContext(ioDispatcher) { importRulesUseCase.apply(preview) }
                _uiState.value = _uiState.value.copy(importOutcome = outcome)
            }
            if (importRulesUseCase.weakensProtection(preview.result)) {
                strictModeGate.run("Import a backup that reduces protection", applyImport)
            } else {
                applyImport()
            }
        }
    }

    fun verifyChallenge(input: String) {
        viewModelScope.launch { strictModeGate.verifyAndRun(input) }
    }

    fun cancelChallenge() = strictModeGate.cancel()

    fun cancelImport() {
        _uiState.value = _uiState.value.copy(importPreview = null)
    }

    fun clearImportOutcome() {
        _uiState.value = _uiState.value.copy(importOutcome = null)
    }

    fun dismissSaveMessage() {
        _uiState.value = _uiState.value.copy(saveMessage = null)
    }

    private fun failed(error: String) =
        ImportOutcome(0, 0, 0, 0, emptyList(), historyInvalidCount = 0, settingsInvalidCount = 0, error = error)
}
