/*
 * Composables that the all-apps editor screen uses to draw its allowed groups, its allowed apps,
 * the always-allowed entry with its sheet, and the save confirmation. None of them holds state.
 * Each one takes the data it shows and hands every tap back to the caller through the callbacks it
 * receives. Fixed icon and label slots live in private top-level values, so they are built once
 * when the file loads instead of on each call.
 */
package com.valvoro.nudge.ui.screens.allapps

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TextButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.ui.components.AppListItem
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.valvoro.nudge.ui.components.TonalIcon

/**
 * Leading icon for an allowed group row.
 */
private val lambda_1: @Composable () -> Unit = {
    TonalIcon(Icons.Filled.Folder)
}

private val lambda_2: @Composable () -> Unit = {
    TonalIcon(Icons.Filled.Lock)
}

/**
 * Trailing chevron on the always-allowed row. It has no content description, so only the row's own
 * text is announced.
 */
private val lambda_3: @Composable () -> Unit = {
    Icon(
        Icons.Filled.KeyboardArrowRight,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

private val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Close")
}

private val lambda_5: @Composable RowScope.() -> Unit = {
    Text("Block them")
}

private val lambda_6: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

private val lambda_7: @Composable () -> Unit = {
    Text("Only the apps you listed and your essentials will open.")
}

/** An allowed group: tapping opens it, the close button takes it off the allowed list. */
@Composable
fun AllowedGroupItem(row: AllowedGroupRow, onOpen: () -> Unit, onRemove: () -> Unit) {
    // The whole row is clickable and opens the group. The close button runs onRemove instead. When
    // row.stillBlocked is null, supportingContent is null too and the item has no second line.
    // Otherwise, for example with "Work", it reads "Still blocked by its own rule: Work".
    ListItem(
        headlineContent = { Text(row.title) },
        modifier = Modifier.clickable(onClick = onOpen),
        supportingContent = row.stillBlocked?.let { text -> { Text("Still blocked by its own rule: $text") } },
        leadingContent = lambda_1,
        trailingContent = {
            IconButton(onClick = onRemove) { Icon(Icons.Filled.Close, contentDescription = "Remove ${row.title}") }
        },
    )
}

/** An allowed app, with the other rules that still block it; the close button takes it off. */
@Composable
fun AllowedAppItem(row: AllowedAppRow, onRemove: () -> Unit) {
    // The summary is null when alsoBlocked is null. A value such as "Gym" gives "Also blocked by
    // Gym". The trailing lambda passed to AppListItem carries the remove button.
    AppListItem(row.appName, row.icon, summary = row.alsoBlocked?.let { "Also blocked by $it" }) {
        IconButton(onClick = onRemove) { Icon(Icons.Filled.Close, contentDescription = "Remove ${row.appName}") }
    }
}

/** The row that opens the essentials, which every all-apps rule lets through. */
@Composable
fun AlwaysAllowedRow(onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text("Always allowed") },
        modifier = Modifier.clickable(onClick = onClick),
        supportingContent = { Text("Your essentials, such as the phone and settings") },
        leadingContent = lambda_2,
        trailingContent = lambda_3,
    )
}

/** The essentials an all-apps rule never blocks. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlwaysAllowedSheet(apps: List<AppInfo>, onDismiss: () -> Unit) {
    // A swipe or outside tap calls onDismiss, and so does the Close button. The sheet stays on
    // screen until the caller stops composing it.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // Every app is composed at once in a plain loop, with no lazy list. An empty list leaves
        // only the Close button.
        apps.forEach { app -> AppListItem(app.appName, app.icon) }
        TextButton(onClick = onDismiss, modifier = Modifier.padding(16.dp), content = lambda_4)
    }
}

/** Asked before an enabled all-apps rule is saved. */
@Composable
fun SaveConfirmationDialog(blockedCount: Int, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The title picks the singular only for exactly one: 1 gives "Block 1 app?", while 0 or 5 give
    // "Block 0 apps?" and "Block 5 apps?". Tapping outside the dialog does the same as Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm, content = lambda_5) },
        dismissButton = { TextButton(onClick = onDismiss, content = lambda_6) },
        title = { Text("Block $blockedCount ${if (blockedCount == 1) "app" else "apps"}?") },
        text = lambda_7,
    )
}
