package kotlin

import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.ui.components.AppListItem
import com.valvoro.nudge.ui.components.AppPicker
import com.valvoro.nudge.ui.components.ChallengeDialog
import com.valvoro.nudge.ui.components.StrictModeChallengeHost
import com.valvoro.nudge.ui.components.blockModeDescription
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import com.valvoro.nudge.ui.components.rule.BlockModePicker
import com.valvoro.nudge.ui.components.rule.DailyLimitChips
import com.valvoro.nudge.ui.components.rule.DayStartDialog
import com.valvoro.nudge.ui.components.rule.EditorSectionTitle
import com.valvoro.nudge.ui.components.rule.EditorSubsectionTitle
import com.valvoro.nudge.ui.components.rule.MirrorCameraNote
import com.valvoro.nudge.ui.components.rule.ScheduleKind
import com.valvoro.nudge.ui.components.rule.WaitTimeChips
import com.valvoro.nudge.ui.components.rule.WhenSection
import com.valvoro.nudge.ui.components.rule.rememberMirrorCameraAccess
import com.valvoro.nudge.ui.nuke.NukeUnlockState
import com.valvoro.nudge.ui.overlay.overlaySurfaceColor
import com.valvoro.nudge.ui.qr.ScanQrContract
import com.valvoro.nudge.ui.redirect.RedirectAppController
import com.valvoro.nudge.ui.redirect.RedirectAppPickerHost
import com.valvoro.nudge.ui.screens.groups.CategoryChip
import com.valvoro.nudge.ui.screens.groups.GroupEditorViewModel
import com.valvoro.nudge.ui.screens.groups.GroupMemberRow
import com.valvoro.nudge.ui.screens.groups.GroupRuleForm
import com.valvoro.nudge.ui.screens.stats.charts.DayAxisLabels
import com.valvoro.nudge.ui.screens.stats.charts.TrendDay
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.launch

/**
 * Section heading followed by one row per rule. Tapping a row passes that rule to onToggle.
 */
@Composable
fun AllowedDuringSection(rows: List<AllAppsRuleItem>, onToggle: (AllAppsRuleItem) -> Unit) {
    Spacer(Modifier.height(16.dp))
    EditorSectionTitle("Allowed during")
    rows.forEach { rule ->
        ListItem(
            headlineContent = { Text(rule.name) },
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
 * Switch row for showing the camera on block screens. Below it, a note appears while the camera is
 * on but not granted.
 */
@Composable
fun BlockScreenCameraRow(preferences: NudgePreferences) {
    val scope = rememberCoroutineScope()
    // Shows the switch off until the first stored value arrives.
    val enabled by preferences.cameraOnBlockScreens.collectAsStateWithLifecycle(initialValue = false)
    val access = rememberMirrorCameraAccess()
    // Keyed on scope, preferences and access so the Switch gets the same lambda across
    // recompositions until one of them changes.
    val onToggle = remember(scope, preferences, access) {
        { value: Boolean ->
            if (value && !access.granted) access.request()
            scope.launch { preferences.setCameraOnBlockScreens(value) }
            // scope.launch returns a Job, so this keeps the lambda's type as (Boolean) -> Unit,
            // which Switch's onCheckedChange expects.
            Unit
        }
    }
    Column {
        ListItem(
            headlineContent = { Text("Camera on block screens") },
            modifier = Modifier.clickable(onClick = { onToggle(!enabled) }),
            supportingContent = {
                Text(
                    text = "Shows you on the front face of the nudge. Never saved or sent.",
                    style = MaterialTheme.typography.bodySmall,
                )
            },
            leadingContent = { Icon(Icons.Outlined.Face, contentDescription = null) },
            trailingContent = {
                Switch(checked = enabled, onCheckedChange = onToggle)
            },
        )
        // Enabled but without camera access: the preference is on, yet block screens cannot use
        // the camera.
        if (enabled && !access.granted) {
            MirrorCameraNote(
                access,
                Modifier.padding(horizontal = 16.dp),
                "Camera is off, so block screens stay plain.",
            )
        }
    }
}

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
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Paired bars per day, blocked on the left and walked away on the right, scaled to the largest
 * single count. When onDaySelected is given, tapping picks a day.
 */
@Composable
fun BlockedTrendChart(
    days: List<TrendDay>,
    modifier: Modifier = Modifier,
    selectedDayIndex: Int? = null,
    onDaySelected: ((Int) -> Unit)? = null,
    height: Dp = 80.dp,
    showLegend: Boolean = true,
) {
    val primary = MaterialTheme.colorScheme.primary
    val secondary = MaterialTheme.colorScheme.secondary
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant

    // Nothing to chart when there are no days or every day is zero.
    if (days.isEmpty() || days.all { day -> day.blockedCount == 0 && day.walkedAwayCount == 0 }) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .height(height),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = "No nudges yet",
                style = MaterialTheme.typography.bodySmall,
                color = onSurfaceVariant,
            )
        }
        return
    }

    // Floor at 1 so bar heights never divide by zero.
    val maxValue = days.maxOf { day -> maxOf(day.blockedCount, day.walkedAwayCount) }.coerceAtLeast(1)
    // An index outside days counts as no selection, so every bar is drawn at full strength.
    val selected = selectedDayIndex?.takeIf { it in days.indices }
    val totalDays = days.size
    // Read the latest selection callback without restarting the pointer input.
    val currentOnDaySelected by rememberUpdatedState(onDaySelected)

    Column(modifier = modifier.fillMaxWidth()) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .semantics {
                    contentDescription = days.joinToString { day ->
                        "${day.label}: ${day.blockedCount} blocked, ${day.walkedAwayCount} walked away"
                    }
                }
                .then(
                    if (onDaySelected == null) {
                        Modifier
                    } else {
                        // Keyed on totalDays because the tap handler captures it. A new day count
                        // restarts the detector with the new slot width.
                        Modifier.pointerInput(totalDays) {
                            detectTapGestures { offset ->
                                val slotWidth = size.width.toFloat() / totalDays
                                // A tap at x = 250 in 100 px slots is index 2. A tap exactly on
                                // the right edge would give 7, so it is clamped to 6.
                                val index = (offset.x / slotWidth).toInt().coerceIn(0, totalDays - 1)
                                currentOnDaySelected?.invoke(index)
                            }
                        }
                    },
                ),
        ) {
            // The early return above guarantees at least one day, so this division has a non-zero
            // divisor.
            val slotWidth = size.width / totalDays
            // Each bar is a quarter slot wide, so both bars fill half the slot around its center.
            val barWidth = slotWidth / 4f
            days.forEachIndexed { index, day ->
                val centerX = slotWidth * index + slotWidth / 2f
                // With a selection, the other days' bars drop to half alpha.
                val dim = if (selected == null || selected == index) 1f else 0.5f

                // Scaled against the shared max. Example: max 10, count 5, canvas 80 px tall gives
                // a 40 px bar rising from the bottom.
                val blockedHeight = (day.blockedCount.toFloat() / maxValue) * size.height
                // The blocked bar ends at the slot center, so it sits to the left.
                drawRect(
                    color = primary.copy(alpha = 0.45f * dim),
                    topLeft = Offset(centerX - barWidth, size.height - blockedHeight),
                    size = Size(barWidth, blockedHeight),
                )

                val walkedHeight = (day.walkedAwayCount.toFloat() / maxValue) * size.height
                // The walked-away bar starts at the slot center, so it sits to the right.
                drawRect(
                    color = secondary.copy(alpha = dim),
                    topLeft = Offset(centerX, size.height - walkedHeight),
                    size = Size(barWidth, walkedHeight),
                )
            }
        }
        DayAxisLabels(days.map { it.label }, selected)
        if (showLegend) {
            // Legend
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Same 0.45 alpha as the undimmed blocked bars, so the swatch matches them.
                LegendSwatch(color = primary.copy(alpha = 0.45f), label = "Blocked")
                Text("   ", style = MaterialTheme.typography.labelSmall)
                LegendSwatch(color = secondary, label = "Walked Away")
            }
        }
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
    dayStartHour: Int,
    strictEdit: Boolean,
    onDayStartChange: (Int) -> Unit,
) {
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
            BlockModePicker(form.mode, { mode -> onForm { copy(mode = mode) } }, Modifier, true)
            Text(
                text = blockModeDescription(form.mode, true),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (form.mode.usesDuration) {
            WaitTimeChips(
                waitSeconds = form.waitSeconds,
                onWaitSecondsChange = { onForm { copy(waitSeconds = it) } },
                voiceCustomLabel = "Custom wait",
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            LabelledSwitch(
                checked = form.dailyLimitEnabled,
                onCheckedChange = { on -> onForm { copy(dailyLimitEnabled = on) } },
            )
            if (form.dailyLimitEnabled) {
                DailyLimitChips(
                    minutes = form.dailyLimitMinutes,
                    onMinutesChange = { onForm { copy(dailyLimitMinutes = it) } },
                    voiceCustomLabel = "Custom daily limit",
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
            scheduleKind = scheduleKind,
            onScheduleKindChange = { kind ->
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
            onStartChange = { h, m -> onForm { copy(startMinute = h * 60 + m) } },
            endHour = form.endMinute / 60,
            endMinute = form.endMinute % 60,
            onEndChange = { h, m -> onForm { copy(endMinute = h * 60 + m) } },
            firstUnlockMinutes = form.firstUnlockMinutes,
            onFirstUnlockMinutesChange = { onForm { copy(firstUnlockMinutes = it) } },
            dayStartHour = dayStartHour,
            onEditDayStart = { editingDayStart = true },
            strictEdit = strictEdit,
        )
    }
    // Drawn outside the padded column. It closes only through onDismiss.
    if (editingDayStart) {
        DayStartDialog(
            dayStartHour = dayStartHour,
            onConfirm = onDayStartChange,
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
    FlowRow(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        chips.forEach { chip ->
            FilterChip(selected = chip.checked, onClick = { onToggle(chip) }, label = { Text(chip.name) })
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
    onNavigateBack: () -> Unit,
    onOpenApp: (String) -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val allowedDuring by viewModel.allowedDuring.collectAsStateWithLifecycle()
    val challenge by viewModel.challenge.collectAsStateWithLifecycle()

    // Saved, or deleted: either way there is nothing left to edit.
    LaunchedEffect(state.isFinished) {
        if (state.isFinished) onNavigateBack()
    }

    StrictModeChallengeHost(
        challenge,
        viewModel::verifyChallenge,
        viewModel::cancelChallenge,
    )

    if (state.showPicker) {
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
        AppPicker(
            rows,
            selected,
            viewModel::applyPicked,
            viewModel::dismissPicker,
        )
    }

    // Only while there are unsaved changes, so an untouched editor never traps the back gesture.
    BackHandler(enabled = state.isDirty, onBack = viewModel::requestLeave)
    if (state.showDiscardConfirmation) {
        AlertDialog(
            onDismissRequest = viewModel::keepEditing,
            confirmButton = {
                TextButton(onClick = viewModel::discardAndLeave) {
                    Text("Leave anyway", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = viewModel::keepEditing) { Text("Keep editing") } },
            title = { Text("Leave without saving?") },
        )
    }

    if (state.showDeleteConfirmation) {
        AlertDialog(
            onDismissRequest = viewModel::dismissDelete,
            confirmButton = { TextButton(onClick = viewModel::delete) { Text("Delete", color = MaterialTheme.colorScheme.error) } },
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
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                    }
                },
                title = { Text(if (state.groupId == 0L) "New group" else state.name) },
                actions = {
                    // A group that was never saved has nothing to delete.
                    if (state.groupId != 0L) {
                        IconButton(onClick = viewModel::requestDelete) { Icon(Icons.Outlined.Delete, "Delete group") }
                    }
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
                // A checked chip means the category is in the group, so tapping it removes the
                // category. Tapping an unchecked chip adds it.
                CategoryChips(state.categoryChips) {
                    if (it.checked) viewModel.removeCategory(it.kind) else viewModel.addCategory(it.kind)
                }
            }
            // Tapping a member's arrow opens that app by package name, not the group.
            items(state.members) { member ->
                MemberRow(member) { onOpenApp(member.app.packageName) }
            }
            item {
                RemovedByYouSection(
                    state.removedByYou,
                    state.showRemoved,
                    viewModel::toggleRemoved,
                    viewModel::restore,
                )
            }
            item { BlockSwitchRow(state.blockingOn, viewModel::setBlockingOn) }
            // The blocking fields are composed only while blocking is on. Turning it off hides
            // them.
            if (state.blockingOn) {
                item {
                    BlockingFields(
                        form = state.form,
                        onForm = viewModel::onForm,
                        dayStartHour = state.dayStartHour,
                        strictEdit = state.strictEdit,
                        onDayStartChange = viewModel::setDayStartHour,
                    )
                }
            }
            item { AllowedDuringSection(allowedDuring, onToggle = viewModel::toggleAllow) }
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

/**
 * Small filled circle plus label. It emits two siblings, so it relies on the caller's Row to lay
 * them out side by side.
 */
@Composable
fun LegendSwatch(color: Color, label: String) {
    Surface(
        modifier = Modifier.size(8.dp),
        shape = CircleShape,
        color = color,
    ) {}
    // The leading space keeps the label off the swatch.
    Text(
        text = " $label",
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.sp,
    )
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
                Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = "Open ${member.app.appName}")
            }
        },
    )
}

/**
 * Full-screen block view: app name, message, optional extra content and a way home. A null appName
 * shows as "This app".
 */
@Composable
fun NukeBlockContent(
    message: String,
    appName: String?,
    onGoHome: () -> Unit,
    extraContent: @Composable () -> Unit,
) {
    val label = appName ?: "This app"
    val scrollState = rememberScrollState()
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = overlaySurfaceColor(),
    ) {
        // Scrollable, so a long message or tall extra content never pushes the button off screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        ) {
            Text(label, style = MaterialTheme.typography.headlineSmall)
            Text(message, style = MaterialTheme.typography.bodyLarge)
            extraContent()
            Button(onClick = onGoHome) { Text("Go home") }
        }
    }
}

/**
 * Shows nothing when state is null. Otherwise it offers a QR scan or the emergency code, and with
 * an emergency target set it shows the typed challenge instead.
 */
@Composable
fun NukeUnlockHost(
    state: NukeUnlockState?,
    onScanned: (String) -> Unit,
    onUseEmergencyCode: () -> Unit,
    onVerifyEmergency: (String) -> Unit,
    onBackToChoice: () -> Unit,
    onCancel: () -> Unit,
) {
    // Registered before the null check, so the launcher and camera lookup stay in place whether or
    // not state is present. A null scan result is ignored.
    val launcher = rememberLauncherForActivityResult(ScanQrContract()) { result ->
        result?.let(onScanned)
    }
    val context = LocalContext.current
    // Remembered once, so the feature lookup is not repeated on recomposition.
    val hasCamera = remember {
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }
    if (state == null) return

    val emergencyTarget = state.emergencyTarget
    // An emergency target replaces the choice dialog entirely until onBackToChoice clears it.
    if (emergencyTarget != null) {
        ChallengeDialog(
            emergencyTarget,
            state.prompt + ". No code on you? Type all 64 characters below, exactly. Every attempt gets a new one.",
            onVerifyEmergency,
            onBackToChoice,
            "Emergency: end Nuke",
            "End it",
        )
        return
    }

    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            if (hasCamera) {
                // Without a camera there is no scan button, and the text below points to the
                // emergency code.
                TextButton(onClick = { launcher.launch(Unit) }) { Text("Scan code") }
            }
        },
        dismissButton = { TextButton(onClick = onCancel) { Text("Cancel") } },
        icon = { Icon(Icons.Outlined.Lock, contentDescription = null) },
        title = { Text("End Nuke") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(state.prompt)
                if (!hasCamera) {
                    Text("This phone has no camera, so use the emergency code.")
                }
                TextButton(onClick = onUseEmergencyCode) { Text("Use emergency code") }
            }
        },
    )
}

/**
 * The row opens the picker through the controller. The host is composed alongside so the picker
 * can appear.
 */
@Composable
fun RedirectAppSettingsRow(controller: RedirectAppController) {
    val target = controller.target
    ListItem(
        headlineContent = { Text("Redirect app") },
        modifier = Modifier.clickable(onClick = { controller.openPicker() }),
        supportingContent = { Text(target?.appName ?: "None") },
        leadingContent = {
            Icon(if (target == null) Icons.Outlined.Add else Icons.Outlined.Edit, contentDescription = null)
        },
    )
    RedirectAppPickerHost(controller)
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

/**
 * Uses TimeUnit.convert, which truncates toward zero and saturates at Long.MIN_VALUE or
 * Long.MAX_VALUE instead of wrapping. Examples: 1500 ms to seconds is 1, and Long.MAX_VALUE days
 * to nanoseconds is Long.MAX_VALUE.
 */
fun convertDurationUnitOverflow(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
    targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())

/**
 * Builds a continuation that has not started yet. The first resume runs block, and a later resume
 * passes block's result on to completion.
 */
@Suppress("UNCHECKED_CAST")
fun createCoroutineUnintercepted(
    receiver: Continuation<*>,
    completion: Continuation<Any?>,
    block: Function2<Continuation<*>, Continuation<Any?>, Any?>,
): Continuation<Unit> {
    // A block that is already a continuation class builds its own continuation.
    if (block is BaseContinuationImpl) {
        return block.create(receiver, completion)
    }
    val context = completion.context
    // Runs the block on the first resume, then hands its result back on the second.
    if (context === EmptyCoroutineContext) {
        // With no context there is no dispatcher to intercept, so the restricted variant is used.
        return object : RestrictedContinuationImpl(completion) {
            private var step = 0

            override fun invokeSuspend(result: Result<Any?>): Any? = when (step) {
                0 -> {
                    step = 1
                    // A failure passed to the first resume is thrown before block runs, so block
                    // never starts.
                    result.getOrThrow()
                    // May return the suspended marker. Block then resumes this object, which lands
                    // in step 1.
                    block.invoke(receiver, this)
                }
                1 -> {
                    step = 2
                    // Rethrows a failure or returns the value to completion. A third resume is an
                    // error.
                    result.getOrThrow()
                }
                else -> error("This coroutine had already completed")
            }
        } as Continuation<Unit>
    }
    // Same two-step machine, but carrying completion's context so it can be intercepted.
    return object : ContinuationImpl(completion, context) {
        private var step = 0

        override fun invokeSuspend(result: Result<Any?>): Any? = when (step) {
            0 -> {
                step = 1
                result.getOrThrow()
                block.invoke(receiver, this)
            }
            1 -> {
                step = 2
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
    } as Continuation<Unit>
}

/**
 * Euclidean distance, with the squares taken in Double. Example: (0, 0) to (3, 4) is 5.
 */
fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val dx = (x1 - x2).toDouble()
    val dy = (y1 - y2).toDouble()
    return Math.sqrt(dy * dy + dx * dx).toFloat()
}

/**
 * Only ContinuationImpl instances can be intercepted. Any other continuation is returned
 * unchanged.
 */
fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> =
    (continuation as? ContinuationImpl)?.intercepted() ?: continuation

/**
 * Rounds halves away from zero, because toInt truncates toward zero. Examples: 2.5 gives 3, -2.5
 * gives -3, -2.4 gives -2. NaN gives 0, and out-of-range values clamp to the Int limits.
 */
fun round(value: Float): Int = (value + if (value < 0f) -0.5f else 0.5f).toInt()

/**
 * An empty array gives 0. Totals past Int.MAX_VALUE wrap around silently.
 */
fun sum(values: IntArray): Int {
    var total = 0
    for (value in values) {
        total += value
    }
    return total
}

/**
 * Example: 1 to "a" builds Pair(1, "a").
 */
infix fun <A, B> A.to(that: B): Pair<A, B> = Pair(this, that)

/**
 * Calls block at once with a pass-through continuation tied to completion. It returns whatever
 * block returns, including the suspended marker.
 */
fun wrapWithContinuationImpl(
    block: Function2<Any?, Continuation<Any?>, Any?>,
    receiver: Any?,
    completion: Continuation<Any?>,
): Any? {
    val context = completion.context
    val wrapper = if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(completion) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    } else {
        object : ContinuationImpl(completion, context) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    }
    // A later resume of the wrapper passes its result straight to completion, or rethrows a
    // failure.
    return block.invoke(receiver, wrapper)
}

/**
 * Same as the Float version for integer points. The squares are taken in Double, so the products
 * do not overflow Int.
 */
fun distance(x1: Int, y1: Int, x2: Int, y2: Int): Float {
    val dx = (x1 - x2).toDouble()
    val dy = (y1 - y2).toDouble()
    return Math.sqrt(dy * dy + dx * dx).toFloat()
}
