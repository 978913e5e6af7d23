/*
 * Draws the group editor. GroupEditorScreen collects three things from the view model: the editor
 * state, the all-apps rules listed under "Allowed during", and the Strict Mode challenge. It shows
 * dialogs over a scaffold whose list holds the name, category chips, members, removed members, the
 * block switch, the blocking fields and the allowed-during rows. The smaller composables get every
 * value and callback from the screen, and each edit calls back into a view model method, so the
 * next emitted state redraws them. The one local state is the day-start dialog flag in
 * BlockingFields. Navigation back happens only once state.isFinished turns true.
 */
package com.valvoro.nudge.ui.screens.groups

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.ui.components.AppListItem
import com.valvoro.nudge.ui.components.AppPicker
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import com.valvoro.nudge.ui.components.blockModeDescription
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import com.valvoro.nudge.ui.components.rule.BlockModePicker
import com.valvoro.nudge.ui.components.rule.DailyLimitChips
import com.valvoro.nudge.ui.components.rule.DayStartDialog
import com.valvoro.nudge.ui.components.rule.EditorSectionTitle
import com.valvoro.nudge.ui.components.rule.EditorSubsectionTitle
import com.valvoro.nudge.ui.components.rule.ScheduleKind
import com.valvoro.nudge.ui.components.rule.WaitTimeChips
import com.valvoro.nudge.ui.components.rule.WhenSection

/**
 * Section heading followed by one row per rule. Tapping a row passes that rule to onToggle.
 */
@Composable
fun AllowedDuringSection(rows: List<AllAppsRuleItem>, onToggle: (AllAppsRuleItem) -> Unit) {
    // Fixed 16 dp gap above the heading. The rows themselves add no spacing.
    Spacer(Modifier.height(16.dp))
    EditorSectionTitle("Allowed during")
    // With an empty list the spacer and heading are still drawn, because nothing returns early
    // here.
    rows.forEach { rule ->
        ListItem(
            headlineContent = { Text(rule.title) },
            modifier = Modifier.clickable(
                role = Role.Button,
                onClick = { onToggle(rule) },
            ),
            leadingContent = { Icon(Icons.Outlined.CheckCircle, contentDescription = null) },
            trailingContent = { Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null) },
        )
    }
}

/**
 * Full-width row with a fixed label. The caller owns both the checked value and the change; on
 * this screen that is form.blockEnabled and setBlockingOn.
 */
@Composable
fun BlockSwitchRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Block these apps",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Medium,
        )
        // Only the switch toggles. The Row has no click handler, so tapping the label does
        // nothing.
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Blocking options for a group: mode, optional wait, optional daily limit and schedule. Every edit
 * goes through onForm as a copy of the form.
 */
@Composable
fun BlockingFields(
    form: GroupRuleForm,
    onForm: (GroupRuleForm.() -> GroupRuleForm) -> Unit,
    dayStartMinute: Int,
    startsAtNextUnlock: Boolean,
    onDayStartChange: (Int) -> Unit,
) {
    // Whether the day-start dialog is open. It is held by remember, not in the form, so it is lost
    // when BlockingFields leaves the composition, for example when blocking is turned off.
    var editingDayStart by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // A zero-height spacer still gets the 16 dp spacing after it, so the title sits one gap
        // below the previous content.
        Spacer(Modifier.height(0.dp))
        EditorSubsectionTitle("How")
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A picked mode goes through onForm as a copy that changes only mode. The same true
            // flag is passed to blockModeDescription below.
            BlockModePicker(form.mode, { mode -> onForm { copy(mode = mode) } }, Modifier, true)
            Text(
                text = blockModeDescription(form.mode, true),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Wait chips show only for modes whose usesDuration is true. Switching to another mode
        // hides them but leaves waitSeconds unchanged in the form, so switching back shows the
        // earlier wait.
        if (form.mode.usesDuration) {
            WaitTimeChips(
                seconds = form.waitSeconds,
                onSelect = { onForm { copy(waitSeconds = it) } },
                label = "Custom wait",
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Turning the limit off keeps dailyLimitMinutes in the form. Turning it back on shows
            // the previous value in the chips.
            LabelledSwitch(
                checked = form.dailyLimitEnabled,
                onCheckedChange = { on -> onForm { copy(dailyLimitEnabled = on) } },
            )
            if (form.dailyLimitEnabled) {
                DailyLimitChips(
                    minutes = form.dailyLimitMinutes,
                    onSelect = { onForm { copy(dailyLimitMinutes = it) } },
                    label = "Custom daily limit",
                )
            }
        }
        Spacer(Modifier.height(0.dp))
        EditorSubsectionTitle("When")
        // If both flags were set, first unlock wins.
        val scheduleKind = when {
            form.firstUnlock -> ScheduleKind.FIRST_UNLOCK
            form.scheduled -> ScheduleKind.DAYS_TIMES
            else -> ScheduleKind.ALL_TIME
        }
        // Times are stored as minutes since midnight and split here. Example: 570 is 9 h 30 m, and
        // h * 60 + m turns it back into 570.
        WhenSection(
            kind = scheduleKind,
            onKindChange = { kind ->
                onForm {
                    // Sets both flags together, so at most one is true. ALL_TIME clears both.
                    copy(
                        scheduled = kind == ScheduleKind.DAYS_TIMES,
                        firstUnlock = kind == ScheduleKind.FIRST_UNLOCK,
                    )
                }
            },
            days = form.scheduleDays,
            onDaysChange = { days -> onForm { copy(scheduleDays = days) } },
            startHour = form.startMinute / 60,
            startMinute = form.startMinute % 60,
            onStartTimeChange = { h, m -> onForm { copy(startMinute = h * 60 + m) } },
            endHour = form.endMinute / 60,
            endMinute = form.endMinute % 60,
            onEndTimeChange = { h, m -> onForm { copy(endMinute = h * 60 + m) } },
            firstUnlockMinutes = form.firstUnlockMinutes,
            onFirstUnlockMinutesChange = { onForm { copy(firstUnlockMinutes = it) } },
            dayStartMinutes = dayStartMinute,
            onDayStartClick = { editingDayStart = true },
            isFreshCadenceRule = startsAtNextUnlock,
        )
    }
    // Drawn outside the padded column. It closes only through onDismiss.
    if (editingDayStart) {
        // A pick goes straight to onDayStartChange. The initial value is the current
        // dayStartMinute at the time the dialog is composed.
        DayStartDialog(
            initial = dayStartMinute,
            onPick = onDayStartChange,
            onDismiss = { editingDayStart = false },
        )
    }
}

/**
 * Category filter chips. FlowRow wraps them so every category stays
 * reachable in any width.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun CategoryChips(
    chips: ArrayList<CategoryChip>,
    onToggle: (CategoryChip) -> Unit,
) {
    // With no categories, neither the chips nor the hint below are shown.
    if (chips.isEmpty()) return
    // Chips are 8 dp apart within a row. Wrapped rows get no extra vertical gap.
    FlowRow(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        // The label is the category name in lower case with its first letter raised. For example,
        // a name GAME shows as Game.
        chips.forEach { chip ->
            FilterChip(selected = chip.checked, onClick = { onToggle(chip) }, label = { Text(chip.category.name.lowercase().replaceFirstChar { it.uppercase() }) })
        }
    }
    // Checked categories also pick up apps installed later; say so next to the chips.
    if (chips.any { it.checked }) {
        Text(
            text = "New apps in these categories join automatically.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        )
    }
}

/**
 * One group editor for create and edit: members, blocking and the apps
 * allowed while it blocks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupEditorScreen(
    viewModel: GroupEditorViewModel,
    onBack: () -> Unit,
    onNavigateToAllAppsEditor: (Long) -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. These
    // three values therefore update only while the screen is started.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val allowedDuring by viewModel.allowedDuring.collectAsStateWithLifecycle()
    val challenge by viewModel.challenge.collectAsStateWithLifecycle()

    // Saved, or deleted: either way there is nothing left to edit.
    LaunchedEffect(state.isFinished) {
        if (state.isFinished) onBack()
    }

    // Composed on every pass and given the current challenge value. Answers go to verifyChallenge
    // and cancels go to cancelChallenge.
    StrictModeChallengeHost(
        challenge,
        viewModel::verifyChallenge,
        viewModel::cancelChallenge,
    )

    if (state.showPicker) {
        // These rows feed both the picker list and the set used to filter the resolved members.
        val rows = state.pickerApps
        // A set, so checking each resolved member below is a hash lookup.
        val rowPackages = rows.mapTo(HashSet()) { it.packageName }
        // Only members the picker can actually show count as selected.
        val selected = GroupMembershipResolver.membersOf(
            GroupDefinition(
                0L,
                state.membersDraft.categories,
                state.membersDraft.includes,
                state.membersDraft.excludes,
            ),
            state.installed,
            state.essentials,
            state.browsers,
        ).filterTo(HashSet()) { it in rowPackages }
        // The picker's result passes only its packages to applyPicked. Selected is rebuilt from
        // membersDraft on each recomposition, so it follows draft changes.
        AppPicker(
            rows,
            selected,
            { viewModel.applyPicked(it.packages) },
            viewModel::dismissPicker,
        )
    }

    // Only while there are unsaved changes, so an untouched editor never traps the back gesture.
    BackHandler(enabled = state.isDirty, onBack = viewModel::requestLeave)
    // Tapping outside the dialog and "Keep editing" both call keepEditing. Only "Leave anyway"
    // calls discardChanges.
    if (state.showDiscardConfirmation) {
        AlertDialog(
            onDismissRequest = viewModel::keepEditing,
            confirmButton = {
                TextButton(onClick = viewModel::discardChanges) {
                    Text("Leave anyway", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = viewModel::keepEditing) { Text("Keep editing") } },
            title = { Text("Leave without saving?") },
        )
    }

    // Only confirmDelete removes the group. Tapping outside and "Cancel" both call dismissDelete.
    if (state.showDeleteConfirmation) {
        AlertDialog(
            onDismissRequest = viewModel::dismissDelete,
            confirmButton = { TextButton(onClick = viewModel::confirmDelete) { Text("Delete", color = MaterialTheme.colorScheme.error) } },
            dismissButton = { TextButton(onClick = viewModel::dismissDelete) { Text("Cancel") } },
            title = { Text("Delete this group?") },
            text = {
                Text("Its blocks and schedule are removed. A block or limit on an app you also set directly on it stays.")
            },
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                navigationIcon = {
                    IconButton(onClick = viewModel::requestLeave) {
                        // The back arrow calls requestLeave whatever the state. The back gesture
                        // reaches requestLeave only while isDirty.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                    }
                },
                title = { Text(if (state.groupId == null) "New group" else state.savedName) },
                actions = {
                    // A group that was never saved has nothing to delete.
                    if (state.groupId != null) {
                        IconButton(onClick = viewModel::requestDelete) { Icon(Icons.Outlined.Delete, "Delete group") }
                    }
                    TextButton(onClick = viewModel::save, enabled = state.canSave) { Text("Save") }
                },
            )
        },
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            item {
                // Each keystroke goes to setName. The top bar shows savedName for a saved group,
                // so the title does not follow typing until a save.
                OutlinedTextField(
                    value = state.name,
                    onValueChange = viewModel::setName,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    label = { Text("Name") },
                    singleLine = true,
                )
            }
            item {
                // A checked chip means the category is in the group, so tapping it removes the
                // category. Tapping an unchecked chip adds it.
                CategoryChips(state.categoryChips) { viewModel.toggleCategory(it.category) }
            }
            // A member's button takes it out of the group.
            items(state.members) { member ->
                MemberRow(member) { viewModel.removeMember(member) }
            }
            // Opens the picker through the view model. The AppPicker above is drawn only while
            // state.showPicker is true.
            item {
                ListItem(
                    headlineContent = { Text("Add apps") },
                    modifier = Modifier.clickable(role = Role.Button, onClick = viewModel::openPicker),
                    leadingContent = { Icon(Icons.Outlined.Add, contentDescription = null) },
                )
            }
            item {
                // The section draws nothing when removedByYou is empty. Expanding and restoring
                // both call back into the view model.
                RemovedByYouSection(
                    state.removedByYou,
                    state.showRemoved,
                    viewModel::toggleRemoved,
                    viewModel::restore,
                )
            }
            // The switch writes through setBlockingOn, not through updateForm like the other
            // blocking fields.
            item { BlockSwitchRow(state.form.blockEnabled, viewModel::setBlockingOn) }
            // The blocking fields are composed only while blocking is on. Turning it off hides
            // them.
            if (state.form.blockEnabled) {
                item {
                    // Edits reach updateForm as GroupRuleForm.() -> GroupRuleForm transforms, not
                    // as finished forms.
                    BlockingFields(
                        form = state.form,
                        onForm = viewModel::updateForm,
                        dayStartMinute = state.dayStartMinute,
                        startsAtNextUnlock = state.startsAtNextUnlock,
                        onDayStartChange = viewModel::setDayStartMinute,
                    )
                }
            }
            // Tapping a row opens the all-apps editor with that rule's ruleId. The rows come from
            // allowedDuring, which is collected separately from state.
            item { AllowedDuringSection(allowedDuring) { onNavigateToAllAppsEditor(it.ruleId) } }
        }
    }
}

/**
 * Switch row with a fixed daily-limit label. The whole state comes from the caller.
 */
@Composable
fun LabelledSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Unlike BlockSwitchRow it adds no padding of its own; it relies on the padded column of
    // BlockingFields.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "Daily limit for each app",
            style = MaterialTheme.typography.bodyLarge,
        )
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
        )
    }
}

@Composable
fun MemberRow(
    member: GroupMemberRow,
    onClick: () -> Unit,
) {
    AppListItem(
        member.app.appName,
        member.app.icon,
        trailing = {
            IconButton(onClick = onClick) {
                // The description includes the app name, so each row's remove button is told apart
                // by screen readers.
                Icon(Icons.Outlined.Close, contentDescription = "Remove ${member.app.appName}")
            }
        },
    )
}

/**
 * Hidden entirely when nothing was removed. Otherwise a header with the count toggles a list of
 * rows, each with a restore button.
 */
@Composable
fun RemovedByYouSection(
    removed: List<GroupMemberRow>,
    expanded: Boolean,
    onToggleExpanded: () -> Unit,
    onRestore: (GroupMemberRow) -> Unit,
) {
    if (removed.isEmpty()) return
    // onClickLabel names what the tap will do: Hide while expanded, Show while collapsed.
    ListItem(
        headlineContent = { Text("Removed by you (${removed.size})") },
        modifier = Modifier.clickable(
            onClickLabel = if (expanded) "Hide" else "Show",
            role = Role.Button,
            onClick = onToggleExpanded,
        ),
        trailingContent = {
            Icon(
                if (expanded) Icons.Outlined.KeyboardArrowUp else Icons.Outlined.KeyboardArrowDown,
                contentDescription = null,
            )
        },
    )
    // The list stays composed and only animates in and out with expanded.
    AnimatedVisibility(visible = expanded) {
        Column {
            // Each restore passes the whole row to onRestore. The count in the header is the size
            // of this same list.
            removed.forEach { row ->
                ListItem(
                    headlineContent = { Text(row.app.appName) },
                    trailingContent = {
                        TextButton(onClick = { onRestore(row) }) { Text("Add back") }
                    },
                )
            }
        }
    }
}
