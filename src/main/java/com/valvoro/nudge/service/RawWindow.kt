/*
 * Carries one window's id, kind, state flags and bounds; its package name comes only when
 * resolvePackage is called, and may be null.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.domain.windows.WindowBounds
import com.valvoro.nudge.domain.windows.WindowKind

class RawWindow(
    val windowId: Int,
    val kind: WindowKind,
    val isActive: Boolean,
    val isFocused: Boolean,
    val isPictureInPicture: Boolean,
    val bounds: WindowBounds,
    val resolvePackage: () -> String?,
)
