package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.ui.unit.dp

/** Sizes the charts share. */
object NudgeDimens {
    /** Below this width the charts draw their compact layout. */
    val ChartCompactWidth = 320.dp

    /** Height of the small segmented bars. */
    val BarMini = 8.dp
}

/** Gap between the bars of the trend chart. */
val BAR_SPACING = 8.dp
