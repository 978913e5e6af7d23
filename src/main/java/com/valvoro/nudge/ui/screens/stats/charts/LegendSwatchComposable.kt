/*
 * Holds a legend swatch's color and label so that LegendSwatch can be called again with them.
 */
package com.valvoro.nudge.ui.screens.stats.charts

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

internal class LegendSwatchComposable(
    private val color: Color,
    private val label: String,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The incoming p2 is ignored, and a constant flag value is passed instead.
        LegendSwatch(color = color, label = label, composer = p1, changedFlags = updateChangedFlags(49))
    }
}
