package com.valvoro.nudge.ui.screens.allapps

import android.graphics.drawable.Drawable

/**
 * One allowed-out app.
 */
data class AllowedAppRow(
    val packageName: String,
    val appName: String,
    val icon: Drawable?,
    val alsoBlocked: String?,
)
