/*
 * Shows the redirect-app setting as a row whose text and icon reflect the controller's current
 * target, and hosts the picker sheet beneath it.
 */
package com.valvoro.nudge.ui.redirect

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription

/**
 * The row opens the picker through the controller. The host is composed alongside so the picker
 * can appear.
 */
@Composable
fun RedirectAppSettingsRow(controller: RedirectAppController) {
    // Read once so text and icon agree: no target shows "None" with an add icon, a chosen one its
    // name with an edit icon.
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
