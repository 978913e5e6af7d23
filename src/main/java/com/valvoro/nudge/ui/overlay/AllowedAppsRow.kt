/*
 * Draws a labelled row of tappable app icons for the block screen, and each tap passes that app to
 * onOpen. Each Drawable is turned into an ImageBitmap once, and the result is kept across
 * recompositions.
 */
package com.valvoro.nudge.ui.overlay

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap

@Composable
fun AllowedAppsRow(
    apps: List<AllowedApp>,
    onOpen: (AllowedApp) -> Unit,
) {
    // With no apps, neither the label nor the row is shown.
    if (apps.isEmpty()) return
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            "Open an allowed app",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The remembered bitmap is keyed by package name. If a different app comes to occupy a
            // slot, its icon is converted again rather than reusing the old bitmap.
            apps.forEach { app ->
                val icon = remember(app.packageName) { app.icon.toBitmap().asImageBitmap() }
                // The 76dp width cap keeps a long label from widening its cell, so the label
                // ellipsizes instead. Clipping comes before clickable so the press ripple follows
                // the rounded shape. Padding comes after clickable so the padding area is still
                // part of the touch target.
                Column(
                    modifier =
                        Modifier
                            .widthIn(max = 76.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(
                                role = Role.Button,
                                onClickLabel = "Open ${app.label}",
                            ) { onOpen(app) }
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The icon has no content description because the label text and the click
                    // label already name the app.
                    Image(
                        bitmap = icon,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                    )
                    Spacer(Modifier.height(4.dp))
                    // A single line with an ellipsis keeps every cell the same height.
                    Text(
                        text = app.label,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onBackground,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
