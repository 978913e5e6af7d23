/*
 * Lets the user tick apps and, when groups are passed, app groups in a searchable dialog, keeping
 * every edit in local state until Done. Package names and group ids live in two remembered sets
 * that are seeded once from the parameters. The query narrows both lists by a case-insensitive
 * name match on each recomposition. Toggles only rewrite those sets, so Done hands both to onDone
 * in one PickerSelection, while Cancel and an outside tap call onDismiss and the edits are lost.
 */
package com.valvoro.nudge.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo

/**
 * A dialog listing [groups] (when given) and [apps] with a check each, searchable by name. Starts
 * from [selected] and [selectedGroups]; "Done" hands back what is checked, "Cancel" drops the
 * changes.
 */
@Composable
fun AppPicker(
    apps: List<AppInfo>,
    selected: Set<String>,
    onDone: (PickerSelection) -> Unit,
    onDismiss: () -> Unit,
    groups: List<PickerGroup> = emptyList(),
    selectedGroups: Set<Long> = emptySet(),
) {
    // Remembered without a key, so a new selected value passed while the dialog is open is
    // ignored; toggles edit this copy, and it is what Done returns.
    var checked by remember { mutableStateOf(selected) }
    var checkedGroups by remember { mutableStateOf(selectedGroups) }
    var query by remember { mutableStateOf("") }
    // Matching uses the trimmed query, and a blank query shows everything; for example, " cam "
    // matches "Camera", and "   " shows every app.
    val shown = apps.filter { query.isBlank() || it.appName.contains(query.trim(), ignoreCase = true) }
    val shownGroups = groups.filter { query.isBlank() || it.name.contains(query.trim(), ignoreCase = true) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onDone(PickerSelection(checked, checkedGroups)) }) { Text("Done") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Apps") },
        text = {
            Column {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Search apps") },
                    leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                    trailingIcon = {
                        if (query.isNotEmpty()) {
                            // Clearing the search brings back the full lists with their checks
                            // intact, because checks live in the sets rather than in the filtered
                            // lists.
                            IconButton(onClick = { query = "" }) { Icon(Icons.Filled.Clear, "Clear search") }
                        }
                    },
                    singleLine = true,
                )
                // The maximum height keeps a long list scrolling inside the dialog instead of
                // growing it past the screen.
                LazyColumn(Modifier.heightIn(max = 400.dp)) {
                    // Both headers appear only when at least one group matches, so without groups
                    // the apps are listed with no header.
                    if (shownGroups.isNotEmpty()) {
                        item { Text("Groups", style = MaterialTheme.typography.labelLarge) }
                        // The "group_" prefix keeps group keys apart from package-name keys, since
                        // both share this LazyColumn, which rejects duplicate keys.
                        items(shownGroups, key = { "group_${it.id}" }) { group ->
                            val on = group.id in checkedGroups
                            // A new set is assigned instead of mutating the old one, so the state
                            // sees a different value and the row recomposes.
                            val toggle = { checkedGroups = if (on) checkedGroups - group.id else checkedGroups + group.id }
                            ListItem(
                                headlineContent = { Text(group.name) },
                                modifier = Modifier.clickable(onClick = toggle),
                                supportingContent = { Text("${group.memberCount} ${if (group.memberCount == 1) "app" else "apps"}") },
                                trailingContent = { Checkbox(checked = on, onCheckedChange = { toggle() }) },
                            )
                        }
                        item { Text("Apps", style = MaterialTheme.typography.labelLarge) }
                    }
                    // Package names must be unique in apps, because LazyColumn rejects a key that
                    // is used twice.
                    items(shown, key = { it.packageName }) { app ->
                        val on = app.packageName in checked
                        // With "a" checked, a tap gives checked minus "a"; a second tap adds it
                        // back.
                        val toggle = { checked = if (on) checked - app.packageName else checked + app.packageName }
                        AppListItem(app.appName, app.icon, Modifier.clickable(onClick = toggle)) {
                            Checkbox(checked = on, onCheckedChange = { toggle() })
                        }
                    }
                }
            }
        },
    )
}
