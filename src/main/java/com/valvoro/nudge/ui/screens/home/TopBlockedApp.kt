/*
 * Holds an app's package name, label, optional icon and count for display.
 */
package com.valvoro.nudge.ui.screens.home

import androidx.compose.ui.graphics.ImageBitmap

data class TopBlockedApp(

    val packageName: String,

    val label: String,

    val icon: ImageBitmap?,

    val count: Int,

)
