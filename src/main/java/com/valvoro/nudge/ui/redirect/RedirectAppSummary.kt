/*
 * Renders the redirect-app row's text and leading icon, each switching on whether an AppInfo is
 * given. A null app shows an invitation and an add icon; otherwise the app's name and its own icon
 * appear.
 */
package com.valvoro.nudge.ui.redirect

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo

@Composable
private fun RedirectAppSummary(app: AppInfo?) {
    Text(
        if (app == null) {
            "Offer one better app on every block screen, like a to-do list or a reader."
        } else {
            "${app.appName} is offered on every block screen. Tap to change or remove."
        },
    )
}

@Composable
private fun RedirectAppIcon(app: AppInfo?) {
    val drawable = app?.icon
    // A chosen app whose icon is null also gets the add icon.
    if (drawable != null) {
        // Remembered per drawable, so recomposition reuses the 96×96 bitmap, drawn at 24dp, until
        // the icon object changes.
        @Suppress("UseKtx")
        val bitmap = remember(drawable) { drawable.toBitmap(96, 96).asImageBitmap() }
        Image(bitmap = bitmap, contentDescription = null, modifier = Modifier.size(24.dp))
    } else {
        Icon(
            imageVector = Icons.Outlined.AddCircleOutline,
            contentDescription = null,
        )
    }
}
