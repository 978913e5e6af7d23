/*
 * Draws the inside of a lock card as one padded row: a fixed all-apps icon, a text column that
 * takes the leftover width, and a trailing chevron. The title line always appends " are blocked"
 * to the card title. The second line appears only when the caller passes a non-null until string,
 * and it is shown as given rather than built from the card's untilMs. The function extends
 * ColumnScope, so it must be called inside a Column, even though its own children sit in a Row.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.vector.ImageVector

/** The icon that stands for an all-apps rule. */
val AllAppsIcon: ImageVector
    get() = Icons.Filled.Apps

/** Content of a lock card: "[title] are blocked", the optional [until] line and a chevron. */
@Composable
internal fun ColumnScope.LockCardTileContent(
    contentColor: Color,
    card: LockCard,
    until: String?,
) {
    Row(
        modifier = Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = AllAppsIcon,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        // Fixed 16 dp gap between the leading icon and the text, the same as the row padding.
        Spacer(modifier = Modifier.width(16.dp))
        // The weight of 1 with fill gives this column all the width left after both icons, which
        // keeps the chevron at the far end.
        Column(modifier = Modifier.weight(1.0f, true)) {
            Text(
                text = card.title + " are blocked",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Medium,
                color = contentColor
            )
            // A null until adds no second line. The 0.8 alpha dims this line below the title.
            until?.let { text ->
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodySmall,
                    color = contentColor.copy(alpha = 0.8f)
                )
            }
        }
        // Both icons have a null contentDescription, so they are treated as decorative.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = contentColor.copy(alpha = 0.6f)
        )
    }
}
