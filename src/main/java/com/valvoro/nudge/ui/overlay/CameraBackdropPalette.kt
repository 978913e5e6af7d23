package com.valvoro.nudge.ui.overlay

import androidx.compose.ui.graphics.Color

/**
 * The camera-legible palette for the live front-camera backdrop.
 */
internal object CameraBackdropPalette {
    // Darkening scrim: black at 0.65 alpha.
    val SCRIM: Color = Color.Black.copy(alpha = 0.65f)

    // Readable light text on the dim camera base.
    val TEXT: Color = Color.White
    // Quieter variant for secondary content.
    val TEXT_MUTED: Color = Color(0xFFEEEEEE)
    // Dimmest tint, used for outlines.
    val TEXT_FAINT: Color = Color(0xFFD9D9D9)

    /**
     * Light accents for the dark camera base, with a dark ON_PRIMARY so text on PRIMARY keeps
     * contrast.
     */
    val PRIMARY: Color = Color(0xFFB8F0E0)
    val ON_PRIMARY: Color = Color(0xFF00382D)
    val ERROR: Color = Color(0xFFFFDAD6)

    val TERTIARY: Color = Color(0xFFFFE08A)
}
