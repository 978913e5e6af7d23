/*
 * Renders the per-app block editor from the view model's state flow and writes edits back into it.
 * Most controls change the state through the local update lambda, which replaces the view model's
 * _uiState value with a modified copy. Schedule days, the first-unlock flag, the scheduled mode
 * and delay, feature overrides and deletions go through view-model methods instead. Save is a
 * view-model call, and the screen leaves only when the state's isSaved flag turns true. The
 * day-start, delete-schedule and remove-all dialogs sit outside the Scaffold, toggled by local
 * flags or state flags, and the strict-mode challenge host is composed last.
 */
package com.valvoro.nudge.ui.screens.config

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.ui.components.MinutesField
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import com.valvoro.nudge.ui.components.blockModeDescription
import com.valvoro.nudge.ui.components.rule.BlockModePicker
import com.valvoro.nudge.ui.components.rule.DailyLimitChips
import com.valvoro.nudge.ui.components.rule.DayStartDialog
import com.valvoro.nudge.ui.components.rule.EditorSectionTitle
import com.valvoro.nudge.ui.components.rule.EditorSubsectionTitle
import com.valvoro.nudge.ui.components.rule.EditorWhenOption
import com.valvoro.nudge.ui.components.rule.EnabledRow
import com.valvoro.nudge.ui.components.rule.ScheduleKind
import com.valvoro.nudge.ui.components.rule.WaitTimeChips
import com.valvoro.nudge.ui.components.rule.WhenSection

/**
 * Per-app settings: how the app is blocked, its limits, the web and in-app options, when a
 * different rule applies, and the groups or all-apps rules that already cover it. Save writes
 * everything back; the screen closes once the save has gone through.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UnifiedAppConfigScreen(
    viewModel: UnifiedAppConfigViewModel,
    onBack: () -> Unit,
    onNavigateToGroupEditor: (Long) -> Unit,
    onNavigateToAllAppsEditor: (Long) -> Unit,
) {
    // Collected with lifecycle awareness, so it stops updating while the screen is below the
    // started state; everything below reads this snapshot.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The pending strict-mode challenge, handed to the host at the end of the screen.
    val challenge by viewModel.challenge.collectAsStateWithLifecycle()
    // Local flags that reset when the screen leaves composition: the first opens the remove-all
    // dialog and the second the day-start dialog.
    var confirmRemoveAll by remember { mutableStateOf(false) }
    var editingDayStart by remember { mutableStateOf(false) }
    // Reads _uiState.value when the edit happens rather than using the collected state, so each
    // change builds on any edit made since the last recomposition.
    val update: (UnifiedAppConfigState.() -> UnifiedAppConfigState) -> Unit = { change ->
        viewModel._uiState.value = viewModel._uiState.value.change()
    }
    // Falls back to the package name only for an empty app name.
    val title = state.appName.ifEmpty { state.packageName }

    // Leave once the save (or removal) has been written.
    LaunchedEffect(state.isSaved) {
        // The effect restarts whenever isSaved changes; this check keeps the first run, with
        // isSaved false, from navigating back.
        if (state.isSaved) onBack()
    }

    // The back arrow calls onBack directly with no save call; only the Save action calls the view
    // model's save.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(onClick = viewModel::save) { Text("Save") }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // One clickable row for each group in coveringGroups, opening that group's editor by
            // its id; with an empty list no row appears.
            state.coveringGroups.forEach { group ->
                CoveringRow("Also blocked by the group ${group.label}") { onNavigateToGroupEditor(group.groupId) }
            }
            // The same for covering all-apps rules, which open the all-apps editor with the rule
            // id instead.
            state.coveringAllApps.forEach { rule ->
                CoveringRow("Also blocked by ${rule.label}") { onNavigateToAllAppsEditor(rule.ruleId) }
            }

            EditorSectionTitle("How")
            // The switch shows on for any mode other than NONE; turning it on restores
            // lastBlockingMode, which the picker below keeps up to date.
            EnabledRow(state.defaultMode != BlockMode.NONE, "Block when opened") { on ->
                // Off keeps the web mode and the last blocking mode, so turning it back on restores them.
                update { copy(defaultMode = if (on) lastBlockingMode else BlockMode.NONE) }
            }
            if (state.defaultMode != BlockMode.NONE) {
                // Picking a mode sets the app mode, the web mode and lastBlockingMode together. A
                // web mode chosen earlier in the Websites section is therefore overwritten each
                // time the app mode changes.
                BlockModePicker(state.defaultMode, { mode ->
                    update { copy(webBlockMode = mode, defaultMode = mode, lastBlockingMode = mode) }
                }, Modifier, true)
                Text(
                    blockModeDescription(state.defaultMode, false),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The wait chips appear only for modes whose usesDuration is true; for other modes
                // the stored delay stays in the state, only hidden.
                if (state.defaultMode.usesDuration) {
                    WaitTimeChips(state.defaultDelaySeconds, { update { copy(defaultDelaySeconds = it) } }, "Custom wait")
                }
            }

            EnabledRow(state.dailyLimitEnabled, "Daily limit") { update { copy(dailyLimitEnabled = it) } }
            // Turning the limit off hides the chips and the time-remaining switch, but
            // dailyLimitMinutes and showTimeRemaining keep their values in the state.
            if (state.dailyLimitEnabled) {
                DailyLimitChips(state.dailyLimitMinutes, { update { copy(dailyLimitMinutes = it) } }, "Custom daily limit")
                EnabledRow(state.showTimeRemaining, "Show time remaining") { update { copy(showTimeRemaining = it) } }
            }
            EnabledRow(state.showCounter, "Show how many times I opened it") { update { copy(showCounter = it) } }
            EnabledRow(state.grayscale, "Grayscale") { update { copy(grayscale = it) } }

            // The auto-kick fields edit the same state through the update lambda passed down.
            AutoKickFields(state, update)

            EditorSubsectionTitle("Websites")
            EnabledRow(state.webDomainEnabled, "Block the website too") { on ->
                // Prefill the known domains for this app when none were entered yet.
                update {
                    // The prefill runs only when switching on with blank domains, so domains
                    // already typed survive turning the switch off and on; a package missing from
                    // DEFAULT_WEB_DOMAINS starts with an empty field.
                    if (on && webDomains.isBlank()) {
                        copy(webDomainEnabled = true, webDomains = UnifiedAppConfigState.DEFAULT_WEB_DOMAINS[packageName] ?: "")
                    } else {
                        copy(webDomainEnabled = on)
                    }
                }
            }
            // The domain field and web mode picker show only while website blocking is on; their
            // values stay in the state while it is off.
            if (state.webDomainEnabled) {
                // Each keystroke is stored as typed; nothing here splits or checks the domain
                // list.
                OutlinedTextField(
                    value = state.webDomains,
                    onValueChange = { text -> update { copy(webDomains = text) } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Domains (comma-separated)") },
                    placeholder = { Text("instagram.com, www.instagram.com") },
                )
                // NONE is not a web block mode; the picker offers only blocking modes.
                BlockModePicker(state.webBlockMode, { mode -> update { copy(webBlockMode = mode) } }, Modifier, true)
            }

            // The in-app section appears only when the app has features; with an empty list none
            // of its switches or cards are shown.
            if (state.features.isNotEmpty()) {
                EditorSubsectionTitle("Inside the app")
                // The label joins every feature's display name with slashes, so two features named
                // Reels and Stories give "Hide Reels/Stories tabs".
                EnabledRow(state.tabVanish, "Hide ${state.features.joinToString("/") { it.displayName }} tabs") {
                    update { copy(tabVanish = it) }
                }
                EnabledRow(state.followingSteer, "Open the Following feed") { update { copy(followingSteer = it) } }
                // Each card reads its override from featureOverrides by key, null when absent, and
                // writes back through the view model rather than the update lambda.
                state.features.forEach { feature ->
                    FeatureOverrideCard(feature, state.featureOverrides[feature.key]) { override ->
                        viewModel.updateFeatureOverride(feature.key, override)
                    }
                }
            }

            EditorSectionTitle("When")
            // With scheduledOverrideEnabled false the kind is ALL_TIME, whatever
            // scheduleFirstUnlock says; otherwise scheduleFirstUnlock chooses FIRST_UNLOCK over
            // DAYS_TIMES. Example: enabled true and first-unlock false gives DAYS_TIMES.
            val kind = when {
                !state.scheduledOverrideEnabled -> ScheduleKind.ALL_TIME
                state.scheduleFirstUnlock -> ScheduleKind.FIRST_UNLOCK
                else -> ScheduleKind.DAYS_TIMES
            }
            // A kind change writes two places in order: the enabled flag through update, then the
            // first-unlock flag through the view model. Choosing ALL_TIME clears both.
            WhenSection(
                kind = kind,
                onKindChange = { k ->
                    update { copy(scheduledOverrideEnabled = k != ScheduleKind.ALL_TIME) }
                    viewModel.setScheduleFirstUnlock(k == ScheduleKind.FIRST_UNLOCK)
                },
                days = state.scheduleDays,
                onDaysChange = viewModel::setScheduleDays,
                startHour = state.startHour,
                startMinute = state.startMinute,
                onStartTimeChange = { h, m -> update { copy(startHour = h, startMinute = m) } },
                endHour = state.endHour,
                endMinute = state.endMinute,
                onEndTimeChange = { h, m -> update { copy(endHour = h, endMinute = m) } },
                firstUnlockMinutes = state.firstUnlockMinutes,
                onFirstUnlockMinutesChange = { update { copy(firstUnlockMinutes = it) } },
                dayStartMinutes = state.dayStartMinute,
                onDayStartClick = { editingDayStart = true },
                isFreshCadenceRule = state.startsAtNextUnlock,
            ) {
                // The scheduled settings show only for a scheduled kind, as computed from the
                // state at this recomposition.
                if (kind != ScheduleKind.ALL_TIME) {
                    EditorSubsectionTitle("During this time")
                    // The scheduled mode and delay go through view-model setters rather than the
                    // update lambda.
                    BlockModePicker(state.scheduledMode, viewModel::setScheduledMode, Modifier, true)
                    if (state.scheduledMode.usesDuration) {
                        WaitTimeChips(state.scheduledDelaySeconds, viewModel::setScheduledDelaySeconds, "Custom wait")
                    }
                    // Scheduled overrides are kept in scheduledFeatureOverrides, separate from the
                    // app-wide featureOverrides.
                    ScheduledFeatureOverridesSection(state, viewModel::updateScheduledFeatureOverride)
                    // Delete is offered only once a scheduled rule exists; the request goes to the
                    // view model, and the confirmation dialog below shows when
                    // state.showDeleteConfirmation is true.
                    if (state.hasScheduledRule) {
                        TextButton(onClick = viewModel::requestDeleteScheduleEntry) { Text("Delete schedule") }
                    }
                }
            }

            // Shown only when hasRules is true; the tap only opens the confirmation dialog, so
            // nothing is removed yet.
            if (state.hasRules) {
                TextButton(onClick = { confirmRemoveAll = true }) {
                    Text("Remove All Rules", color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }

    // The chosen minute goes to setDayStartMinute, and the trailing lambda clears the local flag
    // to close the dialog.
    if (editingDayStart) {
        DayStartDialog(state.dayStartMinute, viewModel::setDayStartMinute) { editingDayStart = false }
    }
    // Driven by a state flag rather than a local one; Delete calls deleteScheduleEntry, while
    // Cancel and outside dismissal both call dismissDeleteConfirmation.
    if (state.showDeleteConfirmation) {
        AlertDialog(
            onDismissRequest = viewModel::dismissDeleteConfirmation,
            confirmButton = { TextButton(onClick = viewModel::deleteScheduleEntry) { Text("Delete") } },
            dismissButton = { TextButton(onClick = viewModel::dismissDeleteConfirmation) { Text("Cancel") } },
            title = { Text("Delete schedule?") },
        )
    }
    // The message uses the same title as the top bar, which falls back to the package name when
    // the app name is empty.
    if (confirmRemoveAll) {
        AlertDialog(
            onDismissRequest = { confirmRemoveAll = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmRemoveAll = false
                    viewModel.removeAllRules()
                }) { Text("Remove", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { confirmRemoveAll = false }) { Text("Cancel") } },
            title = { Text("Remove all rules?") },
            text = { Text("This will delete all rules for $title. The app will no longer be blocked.") },
        )
    }
    // Always composed; it receives the current challenge and routes verification and cancelling to
    // the view model.
    StrictModeChallengeHost(challenge, viewModel::verifyChallenge, viewModel::cancelChallenge)
}

/**
 * A clickable list row with a trailing arrow whose null content description leaves only the text
 * to be announced.
 */
@Composable
private fun CoveringRow(text: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(text) },
        modifier = Modifier.clickable(onClick = onClick),
        trailingContent = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) },
    )
}

/** Auto-kick closes the app after a number of opens or after time in one sitting, then waits a cooldown. */
@Composable
private fun AutoKickFields(
    state: UnifiedAppConfigState,
    update: (UnifiedAppConfigState.() -> UnifiedAppConfigState) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        androidx.compose.foundation.layout.Row {
            EnabledRow(state.autoKickEnabled, "Auto-kick") { update { copy(autoKickEnabled = it) } }
        }
        // With auto-kick off, the early return skips every field below, but their values remain in
        // the state.
        if (!state.autoKickEnabled) return@Column
        InfoButton("Closes the app and sends you home once you reach the limit. It stays closed for the cooldown.")
        // The two options share a single flag, so choosing one always deselects the other: true
        // means by count, false means by time.
        EditorWhenOption("After a number of opens", state.autoKickByCount) { update { copy(autoKickByCount = true) } }
        EditorWhenOption("After time in one sitting", !state.autoKickByCount) { update { copy(autoKickByCount = false) } }
        if (state.autoKickByCount) {
            // Non-digits are dropped before parsing, so typing "1a2" stores 12. Input that leaves
            // no digits, such as a cleared field, or a number too large for Int, parses to null
            // and is ignored, so the field keeps the last number.
            OutlinedTextField(
                value = state.autoKickAfter.toString(),
                onValueChange = { text -> text.filter { it.isDigit() }.toIntOrNull()?.let { n -> update { copy(autoKickAfter = n) } } },
                label = { Text("Opens") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
        } else {
            // In time mode the minutes are stored as the raw text typed into autoKickMinutesText.
            MinutesField(state.autoKickMinutesText, { text -> update { copy(autoKickMinutesText = text) } }, "Kick after")
        }
        // The cooldown field shows for both the count and the time option.
        MinutesField(state.cooldownMinutesText, { text -> update { copy(cooldownMinutesText = text) } }, "Cooldown")
    }
}

/** One in-app feature: off means it follows the app; on gives it its own mode and wait. */
@Composable
private fun FeatureOverrideCard(
    feature: FeatureInfo,
    override: FeatureOverride?,
    onChange: (FeatureOverride?) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Switching on creates a new override with fixed starting values, and switching off passes
        // null, so any earlier settings for this feature are discarded.
        EnabledRow(override != null, "Block ${feature.displayName} on its own") { on ->
            onChange(if (on) FeatureOverride(BlockMode.HARD_BLOCK, 15, false, 30, "1", 60) else null)
        }
        if (override != null) {
            // Each control sends a copy of the current override with only its own field changed.
            BlockModePicker(override.mode, { mode -> onChange(override.copy(mode = mode)) }, Modifier, true)
            if (override.mode.usesDuration) {
                WaitTimeChips(override.delaySeconds, { onChange(override.copy(delaySeconds = it)) }, "Custom wait")
            }
            // This switch toggles only enabled; the open count and cooldown values are not edited
            // on this card.
            EnabledRow(override.enabled, "Auto-kick after opens") { onChange(override.copy(enabled = it)) }
        }
    }
}

/** The feature overrides that apply during the schedule. */
@Composable
fun ScheduledFeatureOverridesSection(
    state: UnifiedAppConfigState,
    content: (String, FeatureOverride?) -> Unit,
) {
    // Reuses one card per feature, reading scheduledFeatureOverrides by key and passing the
    // feature key with the new override, null when switched off.
    state.features.forEach { feature ->
        FeatureOverrideCard(feature, state.scheduledFeatureOverrides[feature.key]) { override ->
            content(feature.key, override)
        }
    }
}
