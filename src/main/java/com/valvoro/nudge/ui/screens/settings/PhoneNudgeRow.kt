/*
 * Renders the settings entry for the phone nudge: a toggle row and, while the feature is on, two
 * expandable pickers for the usage threshold in minutes and the first pause length in seconds.
 * Every displayed value is collected from NudgePreferences flows. Every change goes back through
 * that object's suspend setters in a composition-scoped coroutine, so displayed values change only
 * through those flows. InlineDropdownRow is the shared picker; it keeps only its open/closed flag
 * and passes the chosen number to a caller callback.
 */
package com.valvoro.nudge.ui.screens.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.ListItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valvoro.nudge.data.preferences.NudgePreferences
import kotlinx.coroutines.launch

// Minute choices for the global phone-nudge threshold.
private val THRESHOLD_CHOICES = listOf(10, 15, 20, 30, 40, 45, 60, 90)

// First pause duration. Ramp doubles each next pause up to 30s max, so the
// first-pause value effectively scales the ramp too.
private val PAUSE_CHOICES = listOf(5, 10, 20, 30)

/**
 * Shared picker with a tappable header showing the label and current value, an animated list of
 * choices shown as number plus suffix, and an optional note. The value is displayed as given, so
 * it need not match any entry in choices.
 */
@Composable
private fun InlineDropdownRow(
    label: String,
    value: String,
    choices: List<Int>,
    suffix: String,
    onSelect: (Int) -> Unit,
    note: String? = null,
) {
    // This open/closed flag belongs to this row alone and is kept across recompositions by
    // remember. It resets when the row leaves composition, as happens when the feature is switched
    // off.
    var expanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 2.dp),
    ) {
        // The whole header is the tap target, and each tap flips the list between open and closed.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.weight(1f),
            )
            Text(
                text = value,
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.primary,
            )
            Icon(
                imageVector = if (expanded) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
                contentDescription = if (expanded) "Collapse" else "Expand",
            )
        }
        AnimatedVisibility(visible = expanded) {
            // One entry per choice; picking one collapses the list before reporting it.
            Column {
                choices.forEach { choice ->
                    Text(
                        text = "$choice$suffix",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                expanded = false
                                // The callback only reports the number; saving it and refreshing
                                // the displayed value is the caller's job.
                                onSelect(choice)
                            },
                    )
                }
            }
        }
        // Rows without a note, such as the threshold picker, render nothing extra here.
        if (note != null) {
            Text(
                text = note,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(bottom = 4.dp),
            )
        }
    }
}

@Composable
fun PhoneNudgeRow(preferences: NudgePreferences) {
    val scope = rememberCoroutineScope()
    // These initial values show until each flow first emits. Because enabled starts as false, both
    // pickers stay hidden until the stored flag arrives as true.
    val enabled by preferences.phoneNudgeEnabled.collectAsStateWithLifecycle(initialValue = false)
    val threshold by preferences.phoneNudgeThresholdMinutes.collectAsStateWithLifecycle(initialValue = 20)
    val firstPauseSeconds by preferences.phoneNudgePauseSeconds.collectAsStateWithLifecycle(initialValue = 5)

    ListItem(
        modifier = Modifier.clickable {
            // The new value is the opposite of the currently collected one, so a tap before the
            // first emission writes true.
            scope.launch { preferences.setPhoneNudgeEnabled(!enabled) }
        },
        headlineContent = { Text("Nudge me after X minutes on my phone") },
        supportingContent = {
            Text("After $threshold minutes on your phone in one go, show a pause screen. Counts every app.")
        },
        leadingContent = {
            Icon(
                imageVector = Icons.Outlined.PhoneAndroid,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
        },
        trailingContent = {
            Switch(
                checked = enabled,
                onCheckedChange = { checked ->
                    scope.launch { preferences.setPhoneNudgeEnabled(checked) }
                },
            )
        },
    )

    // Returning early removes both pickers from composition while the nudge is off.
    if (!enabled) return

    // Threshold row - push straight to the global preferences.
    InlineDropdownRow(
        label = "Pause after",
        value = "$threshold min",
        choices = THRESHOLD_CHOICES,
        suffix = " min",
        onSelect = { selected ->
            scope.launch {
                // This runs in a launched coroutine because onSelect is a plain callback. The
                // header value updates when phoneNudgeThresholdMinutes emits the new number.
                preferences.setPhoneNudgeThresholdMinutes(selected)
            }
        },
    )

    // First-pause-duration selector. The note previews the next pauses, each
    // doubling the previous one and capped at 30s.
    val firstPauseNote = run {
        // Computes pauses two through four: the entry at idx is the first pause doubled k−1 times,
        // where k = idx + 2.
        val later = List(3) { idx ->
            val k = idx + 2
            if (k > 1) {
                var doubled = firstPauseSeconds
                for (step in 1 until k) {
                    doubled *= 2
                    // Doubling stops once it reaches 30, and the next line clamps any overshoot to
                    // 30. For example, a first pause of 5 gives 10, 20, then 40 clamped to 30.
                    if (doubled >= 30) break
                }
                if (doubled > 30) 30 else doubled
            } else {
                firstPauseSeconds.coerceIn(5, 30)
            }
        }
        val distinct = later.distinct()
        // When all later pauses are equal, only one value is shown. For example, a first pause of
        // 20 gives [30, 30, 30] and "Later pauses: 30 s". Otherwise all three are listed, so a
        // first pause of 5 gives "Later pauses: 10, 20, then 30 s".
        if (distinct.size == 1) "Later pauses: ${distinct.single()} s"
        else "Later pauses: ${later.dropLast(1).joinToString(", ") { it.toString() }}, then ${later.last()} s"
    }
    InlineDropdownRow(
        label = "First pause length",
        value = "$firstPauseSeconds s",
        choices = PAUSE_CHOICES,
        suffix = " s",
        onSelect = { selected ->
            scope.launch { preferences.setPhoneNudgePauseSeconds(selected) }
        },
        note = firstPauseNote,
    )
}
