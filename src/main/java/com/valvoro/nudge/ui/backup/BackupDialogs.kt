/*
 * Connects the backup view model to the system document pickers and the share action, and turns
 * its UI state into dialogs. rememberBackupActions registers two launchers whose results hand the
 * chosen Uri back to the view model. BackupDialogs collects uiState and challenge and shows one
 * AlertDialog for each non-null field of the state. Each dismissal clears that field through the
 * view model. The Strict Mode challenge host is always composed with the current challenge state.
 */
package com.valvoro.nudge.ui.backup

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The suggested name of a new backup file, dated today. */
fun backupFileName(now: Date = Date()): String =
    "nudge-backup-" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".json"

/**
 * The three backup actions of Settings: save through the system's create-document picker, share,
 * and import through open-document.
 */
@Composable
fun rememberBackupActions(viewModel: BackupViewModel): BackupActions {
    // Passed to the view model, which opens the chosen document's streams through its content
    // resolver.
    val context = LocalContext.current
    // A null Uri means the picker was cancelled, and nothing happens.
    val saveLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) viewModel.saveBackup(context, uri)
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) viewModel.readBackup(context, uri)
    }
    // Kept across recompositions while the view model and launchers stay the same. backupFileName
    // runs at each tap, so the suggested date is the day of saving.
    return remember(viewModel, saveLauncher, importLauncher) {
        BackupActions(
            { saveLauncher.launch(backupFileName()) },
            { viewModel.shareBackup(context) },
            { importLauncher.launch(arrayOf("application/json", "*/*")) },
        )
    }
}

/** The import preview to confirm, the import's outcome, the save message and the challenge. */
@Composable
fun BackupDialogs(viewModel: BackupViewModel) {
    val state by viewModel.uiState.collectAsState()
    val challenge by viewModel.challenge.collectAsState()

    val preview = state.importPreview
    // confirmImport clears importPreview before applying, so this dialog closes as soon as Import
    // is tapped.
    if (preview != null) {
        val result = preview.result
        AlertDialog(
            onDismissRequest = { viewModel.cancelImport() },
            title = { Text("Import backup?") },
            text = {
                Column {
                    Text("${result.rules.size} rules, ${result.groups.size} groups")
                    Text("${preview.newHistoryCount} new history events")
                    if (result.settings != null) Text("Settings will be replaced")
                    if (result.invalidCount > 0) Text("${result.invalidCount} items can't be read and will be skipped")
                }
            },
            confirmButton = { TextButton(onClick = { viewModel.confirmImport() }) { Text("Import") } },
            dismissButton = { TextButton(onClick = { viewModel.cancelImport() }) { Text("Cancel") } },
        )
    }

    // Shown both for read failures and for finished imports; a non-null error replaces all the
    // counts.
    val outcome = state.importOutcome
    if (outcome != null) {
        AlertDialog(
            onDismissRequest = { viewModel.clearImportOutcome() },
            title = { Text(if (outcome.error != null) "Import failed" else "Import finished") },
            text = {
                Column {
                    if (outcome.error != null) {
                        Text(outcome.error)
                    } else {
                        Text("${outcome.importedCount} rules imported, ${outcome.duplicateCount} already here")
                        if (outcome.groupsCreated > 0) Text("${outcome.groupsCreated} groups created")
                        Text("${outcome.historyImportedCount} history events imported")
                        if (outcome.settingsApplied) Text("Settings restored")
                        // Each reason gets its own line, after the counts.
                        outcome.invalidReasons.forEach { Text(it) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { viewModel.clearImportOutcome() }) { Text("OK") } },
        )
    }

    val saveMessage = state.saveMessage
    if (saveMessage != null) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissSaveMessage() },
            text = { Text(saveMessage) },
            confirmButton = { TextButton(onClick = { viewModel.dismissSaveMessage() }) { Text("OK") } },
        )
    }

    // Composed on every pass; the host decides from the challenge state whether anything is shown.
    StrictModeChallengeHost(
        state = challenge,
        onVerify = { viewModel.verifyChallenge(it) },
        onCancel = { viewModel.cancelChallenge() },
    )
}
