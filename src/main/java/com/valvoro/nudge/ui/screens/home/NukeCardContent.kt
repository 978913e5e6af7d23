/*
 * Draws one horizontal card row: a power icon, a title over a subtitle, then a trailing arrow. The
 * icon tint switches to the theme's error color when onErrorState is true and to the primary color
 * otherwise. The text and arrow use the caller's contentColor, with the subtitle and arrow drawn
 * fainter. As a ColumnScope extension, it can only be called from inside a Column's content.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.NukeCardContent(
    onErrorState: Boolean,
    contentColor: Color,
    title: String,
    subtitle: String,
) {
    Row(
        modifier = Modifier
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // A null contentDescription makes screen readers skip this icon, so only the two texts are
        // announced.
        Icon(
            Icons.Filled.PowerSettingsNew,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = if (onErrorState) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
        )
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) gives the text column all the width left after the icon, the spacer and the
        // arrow, which pushes the arrow to the row's end edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                title,
                color = contentColor,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Medium,
            )
            // Keeps contentColor's hue but sets alpha to 0.8; for example, opaque white becomes
            // 80% opaque, so the subtitle reads below the title.
            Text(
                subtitle,
                color = contentColor.copy(alpha = 0.8f),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // At alpha 0.6 the arrow is fainter than both texts.
        Icon(
            Icons.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = contentColor.copy(alpha = 0.6f),
        )
    }
}
