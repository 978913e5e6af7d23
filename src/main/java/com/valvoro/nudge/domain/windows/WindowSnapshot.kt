package com.valvoro.nudge.domain.windows

/**
 * One normalized read of the window manager's state: every top-level window plus the display's
 * pixel dimensions (used to decide whether an application window is full-screen or floating).
 */
data class WindowSnapshot(
    val windows: List<ScreenWindow>,
    val displayWidth: Int,
    val displayHeight: Int,
) {
    /** The application windows currently owned by [packageName] (floating or full-screen). */
    fun applicationWindowsOf(packageName: String): ArrayList<ScreenWindow> = windows.filterTo(ArrayList()) {
        it.kind == WindowKind.APPLICATION && it.packageName == packageName
    }

    /**
     * The union of the bounds of [packageName]'s visible, non-picture-in-picture application windows.
     *
     * Returns null when the display dimensions haven't been read yet, when no such window exists,
     * or when any of those windows is full-screen.
     */
    fun floatingBoundsOf(packageName: String): WindowBounds? {
        if (displayWidth <= 0 || displayHeight <= 0) return null
        val applicationWindows = applicationWindowsOf(packageName)
        val candidates = applicationWindows.filter {
            // Zero-area windows are dropped so they cannot stretch the union.
            !it.isPictureInPicture &&
                it.bounds.right - it.bounds.left > 0 &&
                it.bounds.bottom - it.bounds.top > 0
        }
        if (candidates.isEmpty()) return null
        // A single full-screen window means there is no floating region, so it returns null rather
        // than being skipped.
        if (candidates.any { isFullscreen(it) }) return null
        // The list is non-empty here, so reduce cannot throw. The result is the bounding box,
        // which may include gaps between windows.
        return candidates.map { it.bounds }.reduce { acc, bounds ->
            // left, top, right, bottom
            WindowBounds(
                minOf(acc.left, bounds.left),
                minOf(acc.top, bounds.top),
                maxOf(acc.right, bounds.right),
                maxOf(acc.bottom, bounds.bottom),
            )
        }
    }

    /**
     * True when [window]'s bounds cover (nearly) the whole display, or when the display
     * dimensions are unknown.
     */
    fun isFullscreen(window: ScreenWindow): Boolean {
        val bounds = window.bounds
        if (displayWidth <= 0 || displayHeight <= 0) return true
        // Example: on a 1080x2400 display, a window needs at least 918 px width and 2040 px height
        // to count.
        val widthCovered = bounds.right - bounds.left >= displayWidth * 0.85
        val heightCovered = bounds.bottom - bounds.top >= displayHeight * 0.85
        return widthCovered && heightCovered
    }
}
