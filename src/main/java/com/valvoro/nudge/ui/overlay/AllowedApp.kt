package com.valvoro.nudge.ui.overlay

import android.graphics.drawable.Drawable

/** An app the block screen lets the person open instead. */
data class AllowedApp(
    val packageName: String,
    val label: String,
    val icon: Drawable,
)
