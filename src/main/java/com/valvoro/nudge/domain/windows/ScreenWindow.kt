package com.valvoro.nudge.domain.windows

/**
 * A single window on screen, classified by [WindowKind].
 */
data class ScreenWindow(
    val windowId: Int,
    val kind: WindowKind,
    /** Package owning the window; may be null when unknown. */
    val packageName: String?,
    val isActive: Boolean,
    val isFocused: Boolean,
    val isPictureInPicture: Boolean,
    val bounds: WindowBounds,
) {
    /** A window holds focus when it is active or focused. */
    val holdsFocus: Boolean get() = isActive || isFocused
}
