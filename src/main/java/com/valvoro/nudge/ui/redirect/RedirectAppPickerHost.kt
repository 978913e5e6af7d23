package com.valvoro.nudge.ui.redirect

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo

/** Shows the redirect app picker while [controller] has it open. */
@Composable
fun RedirectAppPickerHost(controller: RedirectAppController) {
    if (!controller.pickerOpen) return
    RedirectAppPickerSheet(
        candidates = controller.candidates ?: emptyList(),
        currentPackage = controller.target?.packageName ?: "",
        onPick = { controller.choose(it) },
        onRemove = { controller.choose(null) },
        onDismiss = { controller.pickerOpen = false },
    )
}

/**
 * The redirect app picker: the apps that may be offered, searchable by name, the current choice
 * checked, and a way to remove it.
 */
@Composable
fun RedirectAppPickerSheet(
    candidates: List<AppInfo>,
    currentPackage: String,
    onPick: (String) -> Unit,
    onRemove: () -> Unit,
    onDismiss: () -> Unit,
) {
    var query by remember { mutableStateOf("") }
    val shown = candidates.filter { query.isBlank() || it.appName.contains(query.trim(), ignoreCase = true) }
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
        Column(modifier = Modifier.fillMaxSize().padding(vertical = 16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(onClick = onDismiss) { Text("Close") }
                if (currentPackage.isNotEmpty()) {
                    TextButton(onClick = onRemove, content = `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_1)
                }
            }
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                placeholder = `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_2,
                leadingIcon = `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_3,
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            )
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                items(shown, key = { it.packageName }) { app ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onPick(app.packageName) }
                            .padding(horizontal = 24.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        val icon = app.icon
                        if (icon != null) {
                            val bitmap = remember(app.packageName) { icon.toBitmap().asImageBitmap() }
                            Image(bitmap = bitmap, contentDescription = null, modifier = Modifier.size(40.dp))
                            Spacer(Modifier.width(16.dp))
                        }
                        Text(app.appName, modifier = Modifier.weight(1f))
                        if (app.packageName == currentPackage) {
                            `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_4()
                        }
                    }
                }
                item(content = `ComposableSingletons$RedirectAppPickerSheetKt`.lambda_5)
            }
        }
    }
}
