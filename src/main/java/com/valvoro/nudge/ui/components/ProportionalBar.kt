package com.valvoro.nudge.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

val BAR_HEIGHT = 8.dp

/** A thin, opaque bar whose filled fraction is [percent] in [0..1]. */
@Composable
fun ProportionalBar(percent: Float, modifier: Modifier) {
    // Some progress input can (defensively) be NaN; treat NaN as 0 before
    // clamping so we never lay out a NaN-width bar.
    val clamped = if (percent.isNaN()) 0f else percent.coerceIn(0f, 1f)
    // A radius of half the height gives fully rounded ends.
    val shape = RoundedCornerShape(BAR_HEIGHT / 2)
    Box(
        modifier = modifier
            .height(BAR_HEIGHT)
            .clip(shape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // The fill is clipped with the same shape, so its leading end is rounded too. At 0 it has
        // zero width and only the track shows.
        Box(
            modifier = Modifier
                .fillMaxWidth(clamped)
                .height(BAR_HEIGHT)
                .clip(shape)
                .background(MaterialTheme.colorScheme.primary)
        )
    }
}
