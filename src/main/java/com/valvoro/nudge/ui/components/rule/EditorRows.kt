/*
 * Small stateless rows and labels for the rule editor, along with the ScheduleKind choice that the
 * When options stand for. Each composable draws only what it is given and reports taps through
 * callbacks, so the caller owns the selection and the switch state and must pass updated values
 * back for the change to show.
 */
package com.valvoro.nudge.ui.components.rule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** When a rule applies: always, on chosen days and times, or for a while after the first unlock. */
enum class ScheduleKind { ALL_TIME, DAYS_TIMES, FIRST_UNLOCK }

/**
 * Unlike EditorSubsectionTitle, this title carries its own padding, so it lines up with list rows
 * that use a 16dp inset.
 */
@Composable
fun EditorSectionTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * No padding here, so the surrounding layout decides where it sits.
 */
@Composable
fun EditorSubsectionTitle(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
    )
}

/**
 * The top padding is larger than the bottom, so the label sits against the list that follows it.
 */
@Composable
fun ListSubheader(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp),
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * n is printed as given with a trailing dot; for example, n = 2 shows "2." and n is not checked.
 */
@Composable
fun NumberedStep(n: Int, text: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("$n.", style = MaterialTheme.typography.bodyMedium)
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Radio row for one "When" choice. */
@Composable
fun EditorWhenOption(label: String, selected: Boolean, onClick: () -> Unit) {
    // selectable with Role.RadioButton makes the whole row a single accessible radio target, and
    // the 48dp minimum height keeps it easy to tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .selectable(selected = selected, onClick = onClick, role = Role.RadioButton),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The row handles the click, so the button itself takes none.
        RadioButton(selected = selected, onClick = null)
        Text(label, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Tapping the row and tapping the switch both call onToggle with the negated value, so the caller
 * gets the same result from either one.
 */
@Composable
fun EnabledRow(checked: Boolean, text: String, onToggle: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onToggle(!checked) },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the label take the leftover width, which keeps the switch at the end
        // even when the label is long.
        Text(text, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Switch(checked = checked, onCheckedChange = onToggle)
    }
}

/**
 * The icon has no description because the text already says what the row does.
 */
@Composable
fun EditorAddRow(text: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(text, color = MaterialTheme.colorScheme.primary) },
        modifier = Modifier.clickable(onClick = onClick),
        leadingContent = { Icon(Icons.Filled.Add, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
    )
}

/** An app or group let through by a rule; the close button removes it. */
@Composable
fun AlwaysAllowedItem(text: String, onClick: () -> Unit) {
    // Only the close button reacts to taps; the row itself is not clickable.
    ListItem(
        headlineContent = { Text(text) },
        trailingContent = {
            IconButton(onClick = onClick) { Icon(Icons.Filled.Close, contentDescription = "Remove") }
        },
    )
}
