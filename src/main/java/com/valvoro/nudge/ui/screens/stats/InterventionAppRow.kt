/*
 * Holds one app's label, optional icon, total count and counts keyed by mode.
 */
package com.valvoro.nudge.ui.screens.stats

import android.graphics.drawable.Drawable

data class InterventionAppRow(
    val packageName: String,
    val label: String,
    val icon: Drawable?,
    val total: Int,
    val byMode: Map<String, Int>
)
