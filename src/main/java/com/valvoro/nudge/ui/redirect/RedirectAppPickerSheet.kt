/*
 * Shows the redirect-app choice as a modal bottom sheet driven by a RedirectAppController: the
 * host reads whether the picker is open, the current target and the candidates, and maps picks,
 * removal and dismissal back onto the controller. The sheet keeps only the search query and the
 * list it filters from it, matching candidate names case-insensitively as the user types.
 */
package com.valvoro.nudge.ui.redirect

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo

/** Shows the picker while the controller has it open; a pick or a removal closes it. */
@Composable
fun RedirectAppPickerHost(controller: RedirectAppController) {
    // Nothing is composed while closed, so the sheet's state and query start fresh each time it
    // opens.
    if (!controller.pickerOpen) return
    // A null candidate list shows as empty and no target as the empty package, which hides Remove
    // and checks no row.
    RedirectAppPickerSheet(
        candidates = controller.candidates ?: emptyList(),
        currentPackage = controller.target?.packageName ?: "",
        onPick = { packageName -> controller.choose(packageName) },
        onRemove = { controller.choose(null) },
        onDismiss = { controller.pickerOpen = false },
    )
}

/**
 * The apps that may be offered on block screens, searchable by name, with the current choice
 * checked and a Remove button while one is chosen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RedirectAppPickerSheet(
    candidates: List<AppInfo>,
    currentPackage: String,
    onPick: (String) -> Unit,
    onRemove: () -> Unit,
    onDismiss: () -> Unit,
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Saveable, so the typed search survives a configuration change while the sheet is open.
    var query by rememberSaveable { mutableStateOf("") }
    // Recomputed only when candidates or query change; the query is trimmed, and a blank one
    // matches every app because every name contains the empty string.
    val shown = remember(candidates, query) {
        candidates.filter { it.appName.contains(query.trim(), ignoreCase = true) }
    }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Redirect app", style = MaterialTheme.typography.titleMedium)
            // Remove appears only while something is chosen.
            if (currentPackage.isNotEmpty()) {
                TextButton(onClick = onRemove, content = `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_1)
            }
        }
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            placeholder = `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_2,
            leadingIcon = `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_3,
            singleLine = true,
        )
        LazyColumn {
            // Keyed by package name so rows keep their remembered icon bitmaps when filtering
            // changes the list.
            items(shown, key = { it.packageName }) { app ->
                ListItem(
                    headlineContent = { Text(app.appName) },
                    modifier = Modifier.clickable { onPick(app.packageName) },
                    leadingContent = {
                        val drawable = app.icon
                        if (drawable != null) {
                            // The drawable is rasterized to 96 by 96 pixels once per drawable
                            // rather than on every recomposition, then drawn at 40dp.
                            val bitmap = remember(drawable) { drawable.toBitmap(96, 96).asImageBitmap() }
                            Image(bitmap = bitmap, contentDescription = null, modifier = Modifier.size(40.dp))
                        }
                    },
                    trailingContent = if (app.packageName == currentPackage) {
                        // Trailing content is given only to the row whose package is the current
                        // choice.
                        `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_4
                    } else {
                        null
                    },
                )
            }
            item(content = `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_5)
        }
    }
}
