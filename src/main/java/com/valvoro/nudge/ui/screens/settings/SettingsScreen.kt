/*
 * A Compose settings screen that shows NudgePreferences values as state and writes changes back
 * through coroutines launched on one remembered scope. Every switch shows the value from its
 * preference flow, not a local copy, so a row changes only after the write lands. Changes that
 * lower protection are routed through a single StrictModeGate. That gate's challenge flow is drawn
 * by StrictModeChallengeHost after the Scaffold, and input typed there goes back to the same gate.
 * Permission states are read on first composition and again on each resume. Widget and backup rows
 * hand off to the launcher and to the backup actions.
 */
package com.valvoro.nudge.ui.screens.settings

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.ManageSearch
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.PowerSettingsNew
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material.icons.outlined.Widgets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.lock.LockedToggle
import com.valvoro.nudge.domain.lock.SettingsWeakening
import com.valvoro.nudge.domain.lock.StrictModeGate
import com.valvoro.nudge.ui.backup.BackupDialogs
import com.valvoro.nudge.ui.backup.BackupViewModel
import com.valvoro.nudge.ui.backup.rememberBackupActions
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import com.valvoro.nudge.ui.components.UsageReminderIntentAction
import com.valvoro.nudge.ui.components.rule.DayStartDialog
import com.valvoro.nudge.ui.components.rule.DayStartRow
import com.valvoro.nudge.ui.components.rule.ListSubheader
import com.valvoro.nudge.ui.redirect.RedirectAppSettingsRow
import com.valvoro.nudge.ui.redirect.RedirectAppSettingsViewModel
import com.valvoro.nudge.ui.widget.NudgeWidgetEntryPoint
import com.valvoro.nudge.ui.widget.ProtectionWidgetReceiver
import com.valvoro.nudge.ui.widget.TodayWidgetReceiver
import com.valvoro.nudge.ui.widget.TopBlockedWidgetReceiver
import com.valvoro.nudge.util.hasUsageAccess
import dagger.hilt.android.EntryPointAccessors
import dev.valvoro.nudge.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Unlock challenge lengths offered for Strict Mode, shortest first.
private val CHALLENGE_LENGTHS = listOf("Easy" to 12, "Medium" to 24, "Hard" to 48)

// The home-screen widgets the settings can pin.
private val WIDGET_PIN_TARGETS = listOf(
    WidgetPinTarget(R.string.widget_today_label, TodayWidgetReceiver::class.java),
    WidgetPinTarget(R.string.widget_top_blocked_label, TopBlockedWidgetReceiver::class.java),
    WidgetPinTarget(R.string.widget_protection_label, ProtectionWidgetReceiver::class.java),
)

/** The labels Strict Mode shows for each locked switch it gates. */
private fun lockedToggleLabel(toggle: LockedToggle): String = when (toggle) {
    // The when has no else branch, so adding a LockedToggle constant will not compile until it
    // gets a label here. Each label names the direction that is gated: turning the first three
    // off, or turning the daily pass on. The label is passed to the gate as the action being
    // unlocked.
    LockedToggle.STRICT_MODE -> "Turn off Strict Mode"
    LockedToggle.CONTENT_FILTER -> "Turn off the content filter"
    LockedToggle.CONTENT_FILTER_STRICT_KEYWORDS -> "Turn off strict keyword matching"
    LockedToggle.EMERGENCY_PASS -> "Turn on the daily pass"
}

/**
 * A locked switch set to [enabled]. A change that weakens protection goes through the Strict Mode
 * gate (which asks for the challenge only while Strict Mode is on); any other change is written at
 * once.
 */
internal fun applyLockedToggle(
    scope: CoroutineScope,
    gate: StrictModeGate,
    toggle: LockedToggle,
    enabled: Boolean,
    write: suspend () -> Unit,
) {
    // Returns at once, and the write runs on the caller's scope. For the screen that scope is its
    // rememberCoroutineScope, so leaving the screen cancels the coroutine if it has not finished.
    // When isWeakening reports false, write runs with no gate at all, whatever Strict Mode is.
    scope.launch {
        if (SettingsWeakening.isWeakening(toggle, enabled)) gate.run(lockedToggleLabel(toggle), write) else write()
    }
}

/** The permissions Nudge needs, read now. */
internal fun readPermissionStates(context: Context): PermissionStates {
    // The arguments are positional Booleans, so their order must match PermissionStates'
    // constructor; a swap still compiles. Each call queries the system again, so the caller
    // decides when the states are refreshed.
    val accessibility = readAccessibilityState(context)
    return PermissionStates(
        accessibility.working,
        accessibility.crashed,
        Settings.canDrawOverlays(context),
        hasUsageAccess(context),
    )
}

@Composable
internal fun StrictModeDifficultyChip(label: String, difficulty: Int, enabled: Boolean, onChange: (Int) -> Unit) {
    // selected mirrors enabled. onClick always reports this chip's own difficulty, even when it is
    // already selected, so the caller then writes the same length again.
    FilterChip(selected = enabled, onClick = { onChange(difficulty) }, label = { Text(label) })
}

@Composable
private fun SwitchRow(
    title: String,
    subtitle: String?,
    checked: Boolean,
    icon: androidx.compose.ui.graphics.vector.ImageVector?,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Tapping anywhere on the row and flipping the Switch both call onCheckedChange with the
    // opposite of checked, so callers handle one path. A null subtitle or icon leaves that slot
    // empty rather than showing an empty Text or Icon.
    ListItem(
        headlineContent = { Text(title) },
        modifier = Modifier.clickable { onCheckedChange(!checked) },
        supportingContent = subtitle?.let { { Text(it) } },
        leadingContent = icon?.let { { Icon(it, contentDescription = null) } },
        trailingContent = { Switch(checked = checked, onCheckedChange = onCheckedChange) },
    )
}

/**
 * App-wide settings, each row reading and writing [NudgePreferences]. Switching protection down
 * while Strict Mode is on passes the unlock challenge first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onNavigateToGrayscaleGuide: () -> Unit,
    onNavigateToMessages: () -> Unit,
    redirectViewModel: RedirectAppSettingsViewModel = hiltViewModel(),
    backupViewModel: BackupViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Settings has no view model of its own; the preferences come from the app's graph.
    val preferences = remember(context) {
        // fromApplication is given the application context. Keyed on context, the lookup runs once
        // rather than on every recomposition.
        EntryPointAccessors.fromApplication(context.applicationContext, NudgeWidgetEntryPoint::class.java).nudgePreferences()
    }
    val scope = rememberCoroutineScope()
    // One gate serves the whole screen: every gated row calls run on it, and its challenge flow
    // feeds the single host at the bottom, so one challenge value is shown at a time.
    val gate = remember(preferences) { StrictModeGate(preferences) }
    val challenge by gate.challenge.collectAsStateWithLifecycle()
    val backupActions = rememberBackupActions(backupViewModel)

    // Each initial value is shown until its flow first emits. For example, Strict Mode reads false
    // at first, so the challenge-length chips stay hidden until the stored value arrives.
    val globalEnabled by preferences.isGlobalEnabled.collectAsStateWithLifecycle(initialValue = true)
    val strictMode by preferences.isStrictModeEnabled.collectAsStateWithLifecycle(initialValue = false)
    val challengeLength by preferences.strictModeChallengeLength.collectAsStateWithLifecycle(initialValue = 24)
    val emergencyPass by preferences.emergencyPassEnabled.collectAsStateWithLifecycle(initialValue = true)
    val contentFilter by preferences.contentFilterEnabled.collectAsStateWithLifecycle(initialValue = false)
    val strictKeywords by preferences.contentFilterStrictKeywords.collectAsStateWithLifecycle(initialValue = false)
    val allowlist by preferences.contentFilterAllowlist.collectAsStateWithLifecycle(initialValue = emptySet())
    val blocklist by preferences.contentFilterBlocklist.collectAsStateWithLifecycle(initialValue = emptySet())
    val dayStartMinute by preferences.dayStartMinute.collectAsStateWithLifecycle(initialValue = 240)
    val debugLogging by preferences.debugLoggingEnabled.collectAsStateWithLifecycle(initialValue = false)
    // This is not a flow. It is read synchronously on first composition and replaced only by the
    // resume effect below.
    var permissions by remember { mutableStateOf(readPermissionStates(context)) }
    var editingDayStart by remember { mutableStateOf(false) }
    // Plain remember is used, so the tap count and the developer options reset whenever the screen
    // leaves composition; nothing is written to preferences.
    val versionTaps = remember { mutableIntStateOf(0) }
    val developerOptions = remember { mutableStateOf(false) }

    // Permissions change in system settings, so they are read again on every return.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { permissions = readPermissionStates(context) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back") }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState()),
        ) {
            SwitchRow("Blocking on", "Turns every rule on or off at once.", globalEnabled, Icons.Outlined.PowerSettingsNew) { on ->
                scope.launch {
                    // Turning everything on is written directly. Turning it off always goes
                    // through the gate with its own label, without asking isWeakening.
                    if (on) preferences.setGlobalEnabled(true) else gate.run("Turn off all blocking") { preferences.setGlobalEnabled(false) }
                }
            }

            ListSubheader("Strict Mode")
            SwitchRow(
                "Lock my settings (Strict Mode)",
                "While on, undoing any protection — or turning this off — requires typing the unlock challenge.",
                strictMode,
                Icons.Outlined.Lock,
            ) { on -> applyLockedToggle(scope, gate, LockedToggle.STRICT_MODE, on) { preferences.setStrictModeEnabled(on) } }
            // The chips exist only while Strict Mode reads on; the stored length is left as it is
            // when Strict Mode is off.
            if (strictMode) {
                Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    CHALLENGE_LENGTHS.forEach { (label, length) ->
                        StrictModeDifficultyChip(label, length, challengeLength == length) { chosen ->
                            // A shorter challenge is easier to get past.
                            scope.launch {
                                // Worked cases with the current length at 24: choosing 12 goes
                                // through the gate, and choosing 48 is written at once. Choosing
                                // 24 again takes the else branch and rewrites 24.
                                if (chosen < challengeLength) {
                                    gate.run("Make the unlock challenge shorter") { preferences.setStrictModeChallengeLength(chosen) }
                                } else {
                                    preferences.setStrictModeChallengeLength(chosen)
                                }
                            }
                        }
                    }
                }
            }
            SwitchRow("Daily 2-minute pass", "Once a day, get past a block for two minutes.", emergencyPass, Icons.Outlined.Timer) { on ->
                applyLockedToggle(scope, gate, LockedToggle.EMERGENCY_PASS, on) { preferences.setEmergencyPassEnabled(on) }
            }

            ListSubheader("Content filter")
            SwitchRow("Content filter", "Blocks adult sites and searches in browsers.", contentFilter, Icons.Outlined.Block) { on ->
                applyLockedToggle(scope, gate, LockedToggle.CONTENT_FILTER, on) { preferences.setContentFilterEnabled(on) }
            }
            // The strict-keyword switch and both list editors only appear while the filter is on.
            // Their stored values stay as they are when the filter is turned off.
            if (contentFilter) {
                SwitchRow(
                    "Strict keyword matching",
                    "Also blocks searches with ambiguous words. May catch innocent searches; you can add exceptions.",
                    strictKeywords,
                    Icons.AutoMirrored.Outlined.ManageSearch,
                ) { on ->
                    applyLockedToggle(scope, gate, LockedToggle.CONTENT_FILTER_STRICT_KEYWORDS, on) {
                        preferences.setContentFilterStrictKeywords(on)
                    }
                }
                // The editor decides whether an add needs the challenge and reports it as
                // needsUnlock; the screen only passes strictMode as allowUnlock. Removing an
                // allowed entry is written without the gate.
                ContentFilterAllowlistEditor(
                    entries = allowlist,
                    allowUnlock = strictMode,
                    onAdd = { entry, needsUnlock ->
                        scope.launch {
                            val add: suspend () -> Unit = { preferences.addContentFilterAllowlistEntry(entry) }
                            if (needsUnlock) gate.run("Allow a word or site", add) else add()
                        }
                    },
                    onRemove = { entry -> scope.launch { preferences.removeContentFilterAllowlistEntry(entry) } },
                )
                // blocklistSubmit checks input against the current list. The needsUnlock flag of
                // an add is ignored, so adding to the block list is never gated, while every
                // removal goes through the gate.
                UserListEditor(
                    copy = BLOCKLIST_COPY,
                    entries = blocklist,
                    submit = { input -> blocklistSubmit(input, blocklist) },
                    onAdd = { entry, _ -> scope.launch { preferences.addContentFilterBlocklistEntry(entry) } },
                    onRemove = { entry ->
                        // Taking a word off the block list lets it through again.
                        scope.launch {
                            gate.run("Remove a blocked word or site") { preferences.removeContentFilterBlocklistEntry(entry) }
                        }
                    },
                )
            }

            ListSubheader("Nudges")
            PhoneNudgeRow(preferences)
            BounceCheckInRow(preferences)
            BlockScreenCameraRow(preferences)
            RedirectAppSettingsRow(redirectViewModel.controller)
            ListItem(
                headlineContent = { Text("Edit block messages") },
                modifier = Modifier.clickable(onClick = onNavigateToMessages),
                supportingContent = { Text("Customize the motivational text shown on block and delay screens.") },
                leadingContent = { Icon(Icons.Outlined.Edit, contentDescription = null) },
            )
            ListItem(
                headlineContent = { Text("Grayscale Mode Setup") },
                modifier = Modifier.clickable(onClick = onNavigateToGrayscaleGuide),
                supportingContent = { Text("Let Nudge turn the screen gray for the apps you choose.") },
                leadingContent = { Icon(Icons.Outlined.Palette, contentDescription = null) },
            )
            // This only raises the flag; the dialog itself is composed after the Scaffold, further
            // down.
            DayStartRow(dayStartMinute, { editingDayStart = true }, Modifier.padding(horizontal = 16.dp))

            ListSubheader("Permissions")
            PermissionItem(
                "Accessibility service",
                when {
                    // This is checked before the crashed case, so a service reported as both
                    // working and crashed reads as working.
                    permissions.accessibilityWorking -> "Working. Nudge sees which app is open."
                    permissions.accessibilityCrashed -> "Switched on but not running. Turn it off and on again."
                    else -> "Needed to see which app is open."
                },
                permissions.accessibilityWorking,
                { Icon(Icons.Outlined.Lock, contentDescription = null) },
                UsageReminderIntentAction(context, 2),
            )
            PermissionItem(
                "Display over other apps",
                "Needed to show block screens and counters.",
                permissions.canDrawOverlays,
                { Icon(Icons.Outlined.Block, contentDescription = null) },
                UsageReminderIntentAction(context, 3),
            )
            PermissionItem(
                "Usage access",
                "Needed for screen time and daily limits.",
                permissions.hasUsageAccess,
                { Icon(Icons.Outlined.Timer, contentDescription = null) },
                UsageReminderIntentAction(context, 1),
            )

            ListSubheader("Backup")
            // Each label is paired with a number. That number is handed, with the backup actions,
            // to SettingsScreenBackupLambda to build the row's click handler.
            listOf("Save a backup" to 0, "Share a backup" to 1, "Import a backup" to 2).forEach { (label, classId) ->
                ListItem(
                    headlineContent = { Text(label) },
                    modifier = Modifier.clickable(onClick = SettingsScreenBackupLambda(backupActions, classId)),
                    supportingContent = { Text("Rules, groups, settings and history as a JSON file.") },
                )
            }

            ListSubheader("Widgets")
            // There is one row per entry in WIDGET_PIN_TARGETS, and its label is resolved from the
            // string resource on each composition.
            WIDGET_PIN_TARGETS.forEach { target ->
                ListItem(
                    headlineContent = { Text(context.getString(target.labelRes)) },
                    modifier = Modifier.clickable { pinWidget(context, target) },
                    supportingContent = { Text("Add to the home screen") },
                    leadingContent = { Icon(Icons.Outlined.Widgets, contentDescription = null) },
                )
            }

            ListItem(
                headlineContent = { Text("Version") },
                modifier = Modifier.clickable {
                    // Taps count only while developer options are hidden; the seventh shows them.
                    if (!developerOptions.value) {
                        // Counts 1 to 6 do nothing visible. The seventh tap turns developer
                        // options on and shows the toast. From then on the guard above stops
                        // counting, so the toast appears once per composition of the screen.
                        versionTaps.intValue = versionTaps.intValue + 1
                        if (versionTaps.intValue >= 7) {
                            developerOptions.value = true
                            Toast.makeText(context, "Developer options enabled", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                supportingContent = { Text(versionName(context)) },
                leadingContent = { Icon(Icons.Outlined.Info, contentDescription = null) },
            )
            // Debug logging is written without the gate, in either direction.
            if (developerOptions.value) {
                SwitchRow("Debug logging", "Writes what Nudge decides to the system log.", debugLogging, null) { on ->
                    scope.launch { preferences.setDebugLoggingEnabled(on) }
                }
            }
        }
    }

    // The second argument saves the chosen minute; the trailing lambda only clears the flag that
    // shows the dialog.
    if (editingDayStart) {
        DayStartDialog(dayStartMinute, { minute -> scope.launch { preferences.setDayStartMinute(minute) } }) {
            editingDayStart = false
        }
    }
    // This shows whatever challenge the gate currently holds. Typed input is checked by
    // verifyAndRun in a coroutine on the screen scope. Dismissing calls cancel directly, not in a
    // coroutine.
    StrictModeChallengeHost(
        challenge,
        { input -> scope.launch { gate.verifyAndRun(input) } },
        { gate.cancel() },
    )
    BackupDialogs(backupViewModel)
}

/**
 * This looks up the app's own package; a null versionName shows as no text.
 */
private fun versionName(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

/** Asks the launcher to pin the widget; launchers that can't pin are told so. */
private fun pinWidget(context: Context, target: WidgetPinTarget) {
    val manager = AppWidgetManager.getInstance(context)
    // Pinning support depends on the launcher. When it is supported, the request carries no extras
    // and no success callback, so the screen is not told whether the widget was added.
    if (manager.isRequestPinAppWidgetSupported) {
        manager.requestPinAppWidget(ComponentName(context, target.receiver), null, null)
    } else {
        Toast.makeText(context, "Your home screen can't add widgets from here.", Toast.LENGTH_LONG).show()
    }
}
