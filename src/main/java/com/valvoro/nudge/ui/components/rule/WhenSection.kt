/*
 * Renders the "when" part of a rule editor: three single-choice schedule kinds, with extra fields
 * shown only under the selected kind. Rule values are hoisted, so each composable receives current
 * values and reports changes through callbacks. Only dialog drafts and dialog visibility live in
 * local state. WhenSection passes the same days set and onDaysChange to both the days-and-times
 * fields and the first-unlock fields, so one day selection serves both kinds. Chip rows are built
 * from CompactFilterChip toggles inside LabeledChipsRow, and day-start picking is left to the
 * caller through onDayStartClick.
 */
package com.valvoro.nudge.ui.components.rule

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.ui.components.CustomTimeDialog
import java.util.Calendar
import kotlin.math.roundToInt

// Preset first-unlock windows: minutes paired with the chip label.
val FIRST_UNLOCK_PRESETS: List<Pair<Int, String>> = listOf(
    15 to "15 min",
    30 to "30 min",
    60 to "1 h"
)

/**
 * Tapping the row only calls onClick, so the caller decides what opens, for example
 * DayStartDialog; the 48dp minimum height keeps the whole row a usable touch target.
 */
@Composable
internal fun DayStartRow(
    dayStartMinutes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Day start is stored as minutes of the day; shown in the device's time format.
    val formatted = remember(dayStartMinutes) {
        // Only the time fields of the current date are overwritten, which is enough because just
        // the time is formatted. For example, 390 sets hour 6 and minute 30, which shows as "6:30
        // AM" or "06:30" depending on the device's 24-hour setting.
        val cal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, dayStartMinutes / 60)
            set(Calendar.MINUTE, dayStartMinutes % 60)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        DateFormat.getTimeFormat(context).format(cal.time)
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "New day starts at $formatted",
            style = MaterialTheme.typography.bodyLarge
        )
        Icon(
            imageVector = Icons.Default.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * The slider edits a local draft, and the caller hears only on OK. Cancel or an outside tap
 * discards the draft. initial is read only when the dialog first enters composition, because the
 * remembered state has no key.
 */
@Composable
internal fun DayStartDialog(
    initial: Int,
    onPick: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    var selected by remember { mutableIntStateOf(initial) }
    // OK calls onPick before onDismiss, so the value is delivered before the caller hides the
    // dialog. The range ends at 1439 (23:59), and roundToInt snaps the float to whole minutes,
    // e.g. 389.6 becomes 390.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onPick(selected)
                onDismiss()
            }) { Text("OK") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("New day starts at") },
        text = {
            Slider(
                value = selected.toFloat(),
                onValueChange = { selected = it.roundToInt() },
                valueRange = 0f..(24 * 60 - 1).toFloat()
            )
        }
    )
}

@Composable
internal fun WhenSection(
    kind: ScheduleKind,
    onKindChange: (ScheduleKind) -> Unit,
    days: Set<Int>,
    onDaysChange: (Set<Int>) -> Unit,
    startHour: Int,
    startMinute: Int,
    onStartTimeChange: (Int, Int) -> Unit,
    endHour: Int,
    endMinute: Int,
    onEndTimeChange: (Int, Int) -> Unit,
    firstUnlockMinutes: Int,
    onFirstUnlockMinutesChange: (Int) -> Unit,
    dayStartMinutes: Int,
    onDayStartClick: () -> Unit,
    isFreshCadenceRule: Boolean,
    modifier: Modifier = Modifier,
    footer: @Composable () -> Unit = {}
) {
    // selectableGroup marks the three options as one single-choice group for accessibility
    // services.
    Column(
        modifier = modifier.selectableGroup(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        EditorWhenOption(
            label = "All the time",
            selected = kind == ScheduleKind.ALL_TIME,
            onClick = { onKindChange(ScheduleKind.ALL_TIME) }
        )

        EditorWhenOption(
            label = "Days and times",
            selected = kind == ScheduleKind.DAYS_TIMES,
            onClick = { onKindChange(ScheduleKind.DAYS_TIMES) }
        )
        // Switching to another kind only hides these fields; days and times stay with the caller
        // and reappear unchanged when the kind is chosen again.
        if (kind == ScheduleKind.DAYS_TIMES) {
            DaysAndTimesFields(
                days,
                onDaysChange,
                startHour,
                startMinute,
                onStartTimeChange,
                endHour,
                endMinute,
                onEndTimeChange
            )
        }

        EditorWhenOption(
            label = "After first unlock",
            selected = kind == ScheduleKind.FIRST_UNLOCK,
            onClick = { onKindChange(ScheduleKind.FIRST_UNLOCK) }
        )
        if (kind == ScheduleKind.FIRST_UNLOCK) {
            // These are the same days and onDaysChange given to DaysAndTimesFields, so a day
            // toggled under one kind is also selected under the other.
            FirstUnlockFields(
                days = days,
                onDaysChange = onDaysChange,
                firstUnlockMinutes = firstUnlockMinutes,
                onFirstUnlockMinutesChange = onFirstUnlockMinutesChange,
                dayStartMinutes = dayStartMinutes,
                onDayStartClick = onDayStartClick,
                isFreshCadenceRule = isFreshCadenceRule
            )
        }

        // The footer comes after all three options and their fields, and it is empty by default.
        footer()
    }
}

/**
 * The chip ignores the Boolean that toggleable passes and just calls onClick, so the caller
 * computes the next state. Role.Checkbox exposes it as a checkbox. When checked, the border uses
 * the fill colour and blends into it.
 */
@Composable
private fun CompactFilterChip(
    checked: Boolean,
    onClick: () -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = MaterialTheme.shapes.small
    val background = if (checked) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
    val contentColor =
        if (checked) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface
    val borderColor =
        if (checked) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.outline
    // clip comes before border, background and toggleable, so the press ripple stays inside the
    // shape; both minimums keep a 48dp touch target even for short labels.
    Box(
        modifier = modifier
            .heightIn(min = 48.dp)
            .widthIn(min = 48.dp)
            .clip(shape)
            .border(1.dp, borderColor, shape)
            .background(background, shape)
            .toggleable(
                value = checked,
                onValueChange = { onClick() },
                role = Role.Checkbox
            ),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp)
        ) {
            // Providing LocalContentColor lets a plain Text in the label follow the checked or
            // unchecked colour without setting its own.
            CompositionLocalProvider(
                LocalContentColor provides contentColor
            ) {
                label()
            }
        }
    }
}

// Label on the left, chip content filling the remaining width.
@Composable
private fun LabeledChipsRow(
    label: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Aligning to Top overrides the row's centring, so the label stays beside the first line
        // when the chips wrap onto several lines.
        Text(
            text = label,
            modifier = Modifier.align(Alignment.Top),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // weight(1f) gives the chips all width left after the label, which is the width a FlowRow
        // inside wraps against.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}

@Composable
internal fun FirstUnlockFields(
    days: Set<Int>,
    onDaysChange: (Set<Int>) -> Unit,
    firstUnlockMinutes: Int,
    onFirstUnlockMinutesChange: (Int) -> Unit,
    dayStartMinutes: Int,
    onDayStartClick: () -> Unit,
    isFreshCadenceRule: Boolean
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        LabeledChipsRow(label = "For") {
            FirstUnlockMinuteChips(
                currentMinutes = firstUnlockMinutes,
                onSelect = onFirstUnlockMinutesChange
            )
        }

        LabeledChipsRow(label = "Days") {
            DaysChips(
                days,
                onDaysChange
            )
        }

        DayStartRow(
            dayStartMinutes = dayStartMinutes,
            onClick = onDayStartClick
        )

        // The hint appears only when the caller flags the rule with isFreshCadenceRule.
        if (isFreshCadenceRule) {
            Text(
                text = "Starts at your next first unlock.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FirstUnlockMinuteChips(
    currentMinutes: Int,
    onSelect: (Int) -> Unit,
    customDurationLabel: String = "Custom duration"
) {
    // customActive only controls whether the dialog is open; whether the Custom chip looks checked
    // is derived from currentMinutes.
    var customActive by remember { mutableStateOf(false) }
    // Any value outside the presets counts as custom, so exactly one chip is checked: 30 checks
    // "30 min", and 45 checks "Custom".
    val isCustom = FIRST_UNLOCK_PRESETS.none { it.first == currentMinutes }
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        FIRST_UNLOCK_PRESETS.forEach { (minutes, label) ->
            CompactFilterChip(
                checked = currentMinutes == minutes,
                onClick = { onSelect(minutes) },
                label = { Text(label) }
            )
        }
        // Unlike the presets, this chip changes no value. It only opens the dialog, even when a
        // custom value is already set.
        CompactFilterChip(
            checked = isCustom,
            onClick = { customActive = true },
            label = { Text("Custom") }
        )
    }

    if (customActive) {
        // The dialog gets bounds of 5 to 240 minutes and starts from the current value, even if
        // that is a preset. On confirm, the value is reported first and the dialog closes after.
        CustomTimeDialog(
            title = customDurationLabel,
            label = "Minutes",
            initialMinutes = currentMinutes,
            minMinutes = 5,
            maxMinutes = 240,
            onConfirm = { minutes ->
                onSelect(minutes)
                customActive = false
            },
            onDismiss = { customActive = false }
        )
    }
}

// Day numbers as the rules store them, Monday = 1 through Sunday = 7, with their chip labels.
private val DAY_CHIPS: List<Pair<Int, String>> = listOf(
    1 to "Mon",
    2 to "Tue",
    3 to "Wed",
    4 to "Thu",
    5 to "Fri",
    6 to "Sat",
    7 to "Sun"
)

/**
 * Each chip toggles one day's membership in an immutable set and hands back a new set. With {1,
 * 3}, tapping Wed gives {1}, and tapping Fri gives {1, 3, 5}. No minimum is enforced here, so the
 * set can become empty.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun DaysChips(
    days: Set<Int>,
    onDaysChange: (Set<Int>) -> Unit
) {
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        DAY_CHIPS.forEach { (day, label) ->
            CompactFilterChip(
                checked = day in days,
                onClick = { onDaysChange(if (day in days) days - day else days + day) },
                label = { Text(label) }
            )
        }
    }
}

/**
 * The start and end hour-minute pairs go straight to the two TimeSelector rows, and this
 * composable does not check how the start compares with the end.
 */
@Composable
internal fun DaysAndTimesFields(
    days: Set<Int>,
    onDaysChange: (Set<Int>) -> Unit,
    startHour: Int,
    startMinute: Int,
    onStartTimeChange: (Int, Int) -> Unit,
    endHour: Int,
    endMinute: Int,
    onEndTimeChange: (Int, Int) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        LabeledChipsRow(label = "Days") {
            DaysChips(days, onDaysChange)
        }
        LabeledChipsRow(label = "From") {
            TimeSelector(startHour, startMinute, onStartTimeChange)
        }
        LabeledChipsRow(label = "To") {
            TimeSelector(endHour, endMinute, onEndTimeChange)
        }
    }
}
