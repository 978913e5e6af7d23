/*
 * Draws the "all apps except a few" editor entirely from the view model's state flow and sends
 * every user action back to a view model method. Dialogs, the picker and the always-allowed sheet
 * appear only while their flags are set in that state, so opening and closing them is a state
 * change made by the view model. The one local flag is editingDayStart. Form edits all go through
 * updateForm with a copy of the current form. Leaving happens only when state.isFinished turns
 * true, which calls onBack.
 */
package com.valvoro.nudge.ui.screens.allapps

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.ui.components.AppPicker
import com.valvoro.nudge.ui.components.PickerGroup
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import com.valvoro.nudge.ui.components.blockModeDescription
import com.valvoro.nudge.ui.components.rule.BlockModePicker
import com.valvoro.nudge.ui.components.rule.DayStartDialog
import com.valvoro.nudge.ui.components.rule.EditorSectionTitle
import com.valvoro.nudge.ui.components.rule.EditorSubsectionTitle
import com.valvoro.nudge.ui.components.rule.ScheduleKind
import com.valvoro.nudge.ui.components.rule.WaitTimeChips
import com.valvoro.nudge.ui.components.rule.WhenSection

/**
 * Fixed labels and icons for the dialogs, the top bar and the delete button, kept as top-level
 * values so each is created once.
 */
private val lambda_1: @Composable RowScope.() -> Unit = {
    Text("Discard")
}

private val lambda_2: @Composable RowScope.() -> Unit = {
    Text("Keep editing")
}

private val lambda_3: @Composable () -> Unit = {
    Text("Discard changes?")
}

private val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Delete")
}

private val lambda_5: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

private val lambda_6: @Composable () -> Unit = {
    Text("Delete this rule?")
}

private val lambda_7: @Composable () -> Unit = {
    Text("Apps will no longer be blocked by this rule.")
}

private val lambda_8: @Composable () -> Unit = {
    Text("All apps except a few")
}

private val lambda_9: @Composable () -> Unit = {
    Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
}

private val lambda_10: @Composable RowScope.() -> Unit = {
    Text("Save")
}

// Content of the outlined delete button
private val lambda_11: @Composable RowScope.() -> Unit = {
    Text("Delete rule")
}

/**
 * The "all apps except a few" editor: whether and how it blocks, when, and the apps and groups it
 * lets through. Essentials always get through.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AllAppsEditorScreen(
    viewModel: AllAppsEditorViewModel,
    onBack: () -> Unit,
    onNavigateToGroupEditor: (Long) -> Unit,
) {
    // Both flows are collected only while the lifecycle is at least STARTED. Each new emission
    // recomposes the screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val challenge by viewModel.challenge.collectAsStateWithLifecycle()
    // This flag is plain remember, not rememberSaveable. An open day-start dialog closes on a
    // configuration change.
    var editingDayStart by remember { mutableStateOf(false) }

    // Saved, deleted or left: either way there is nothing left to edit.
    LaunchedEffect(state.isFinished) {
        // The effect is keyed on isFinished, so it reruns whenever the flag changes. onBack fires
        // on the switch to true, or on first composition if the state already starts finished.
        if (state.isFinished) onBack()
    }
    // System back goes to the same requestLeave that the top-bar arrow uses, so neither path
    // leaves the screen directly.
    BackHandler(onBack = viewModel::requestLeave)
    // Shows any strict-mode challenge the view model emits, and routes the answer to
    // verifyChallenge or the cancel to cancelChallenge.
    StrictModeChallengeHost(challenge, viewModel::verifyChallenge, viewModel::cancelChallenge)

    // Dismissing outside the dialog counts as Keep editing. Only the Discard button calls
    // discardChanges.
    if (state.showDiscardConfirmation) {
        AlertDialog(
            onDismissRequest = viewModel::keepEditing,
            confirmButton = { TextButton(onClick = viewModel::discardChanges, content = lambda_1) },
            dismissButton = { TextButton(onClick = viewModel::keepEditing, content = lambda_2) },
            title = lambda_3,
        )
    }
    // The Delete button is drawn in the theme's error colour. Tapping outside only dismisses, and
    // deletion happens only through confirmDelete.
    if (state.showDeleteConfirmation) {
        AlertDialog(
            onDismissRequest = viewModel::dismissDelete,
            confirmButton = {
                TextButton(
                    onClick = viewModel::confirmDelete,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    content = lambda_4,
                )
            },
            dismissButton = { TextButton(onClick = viewModel::dismissDelete, content = lambda_5) },
            title = lambda_6,
            text = lambda_7,
        )
    }
    // The count shown in the title comes from state.blockedCount, which the view model works out.
    if (state.showSaveConfirmation) {
        SaveConfirmationDialog(state.blockedCount, viewModel::confirmSave, viewModel::dismissSaveConfirmation)
    }
    // Each group's count comes from membersOf over the device's categories, essentials and
    // browsers. It is recomputed for every group each time this branch recomposes. Current app and
    // group selections come in from state so the picker opens pre-checked.
    if (state.showPicker) {
        AppPicker(
            state.device.pickerApps,
            state.allowedPackages,
            viewModel::applyPicked,
            viewModel::dismissPicker,
            groups = state.tables.groups.map { group ->
                PickerGroup(
                    group.id,
                    group.name,
                    state.tables.membership.membersOf(group.id, state.device.categories, state.device.essentials, state.device.browsers).size,
                )
            },
            selectedGroups = state.draft.allowedGroupIds,
        )
    }
    // The sheet's only way out is to clear the view model flag.
    if (state.showAlwaysAllowed) {
        AlwaysAllowedSheet(state.device.alwaysAllowed) { viewModel.setShowAlwaysAllowed(false) }
    }
    // onPick stores the minute in the view model. Only onDismiss clears the local flag that hides
    // the dialog.
    if (editingDayStart) {
        DayStartDialog(
            initial = state.dayStartMinute,
            onPick = viewModel::setDayStartMinute,
            onDismiss = { editingDayStart = false },
        )
    }

    // One snapshot of the form is read for the whole list below, so every field on screen comes
    // from the same state emission.
    val form = state.form
    // Save in the top bar is disabled unless state.canSave is true. The back arrow uses
    // requestLeave, just like system back.
    Scaffold(
        topBar = {
            TopAppBar(
                title = lambda_8,
                navigationIcon = { IconButton(onClick = viewModel::requestLeave, content = lambda_9) },
                actions = { TextButton(onClick = viewModel::requestSave, enabled = state.canSave, content = lambda_10) },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("Block all apps", style = MaterialTheme.typography.titleMedium)
                    // Switching this only changes the draft form. Nothing is stored until Save is
                    // confirmed.
                    Switch(checked = form.enabled, onCheckedChange = { on -> viewModel.updateForm { copy(enabled = on) } })
                }
            }
            item {
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    EditorSubsectionTitle("How")
                    BlockModePicker(form.mode, { mode -> viewModel.updateForm { copy(mode = mode) } }, Modifier, true)
                    Text(
                        text = blockModeDescription(form.mode, true),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The wait chips appear only for modes whose usesDuration is true. waitSeconds
                    // keeps its value while they are hidden.
                    if (form.mode.usesDuration) {
                        WaitTimeChips(
                            seconds = form.waitSeconds,
                            onSelect = { viewModel.updateForm { copy(waitSeconds = it) } },
                            label = "Custom wait",
                        )
                    }
                    EditorSubsectionTitle("When")
                    // firstUnlock wins over scheduled. With both true the kind is FIRST_UNLOCK,
                    // and with both false it is ALL_TIME.
                    val kind = when {
                        form.firstUnlock -> ScheduleKind.FIRST_UNLOCK
                        form.scheduled -> ScheduleKind.DAYS_TIMES
                        else -> ScheduleKind.ALL_TIME
                    }
                    // Times are held as minutes since midnight and split for the picker. 570 shows
                    // as 9:30 (570 / 60 = 9, 570 % 60 = 30), and h * 60 + m writes it back.
                    // Changing the days also sets daysTouched.
                    WhenSection(
                        kind = kind,
                        onKindChange = { k ->
                            viewModel.updateForm {
                                // Both flags are set from the single chosen kind, so after a
                                // change at most one is true. ALL_TIME clears both.
                                copy(scheduled = k == ScheduleKind.DAYS_TIMES, firstUnlock = k == ScheduleKind.FIRST_UNLOCK)
                            }
                        },
                        days = form.scheduleDays,
                        onDaysChange = { days -> viewModel.updateForm { copy(scheduleDays = days, daysTouched = true) } },
                        startHour = form.startMinute / 60,
                        startMinute = form.startMinute % 60,
                        onStartTimeChange = { h, m -> viewModel.updateForm { copy(startMinute = h * 60 + m) } },
                        endHour = form.endMinute / 60,
                        endMinute = form.endMinute % 60,
                        onEndTimeChange = { h, m -> viewModel.updateForm { copy(endMinute = h * 60 + m) } },
                        firstUnlockMinutes = form.firstUnlockMinutes,
                        onFirstUnlockMinutesChange = { viewModel.updateForm { copy(firstUnlockMinutes = it) } },
                        dayStartMinutes = state.dayStartMinute,
                        onDayStartClick = { editingDayStart = true },
                        isFreshCadenceRule = state.startsAtNextUnlock,
                    )
                }
            }
            item { EditorSectionTitle("Allowed") }
            // Group keys carry a "group_" prefix, while app keys are bare package names. Keys in
            // one LazyColumn must be unique, and the prefix stops a group id from clashing with an
            // app key. Tapping a group opens its editor by id, and the close button only removes
            // it from this rule.
            items(state.allowedGroups, key = { "group_${it.groupId}" }) { row ->
                AllowedGroupItem(row, { onNavigateToGroupEditor(row.groupId) }, { viewModel.removeAllowedGroup(row) })
            }
            // Apps are keyed by package name, so each package may appear only once in allowedApps.
            items(state.allowedApps, key = { it.packageName }) { row ->
                AllowedAppItem(row) { viewModel.removeAllowedApp(row) }
            }
            // This opens the picker, which lists apps and groups together.
            item {
                ListItem(
                    headlineContent = { Text("Allow apps or groups") },
                    modifier = Modifier.clickable(onClick = viewModel::openPicker),
                    leadingContent = { Icon(Icons.Filled.Add, contentDescription = null) },
                )
            }
            // This opens the sheet of essentials, which this rule never blocks.
            item { AlwaysAllowedRow { viewModel.setShowAlwaysAllowed(true) } }
            // A rule that was never saved has nothing to delete.
            if (state.ruleId != null) {
                item {
                    // The click goes to requestDelete. Actual deletion runs through confirmDelete
                    // in the dialog above.
                    OutlinedButton(
                        onClick = viewModel::requestDelete,
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        content = lambda_11,
                    )
                }
            }
        }
    }
}
