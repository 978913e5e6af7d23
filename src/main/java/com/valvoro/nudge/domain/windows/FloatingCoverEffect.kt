package com.valvoro.nudge.domain.windows

/**
 * What should be done about the floating cover after a settle verdict.
 */
sealed interface FloatingCoverEffect {

    /**
     * Cover the region at [bounds]. [packageName] is the floating app the cover sits above.
     */
    data class Show(val packageName: String, val bounds: WindowBounds) : FloatingCoverEffect

    /** Take the cover down. */
    data object Hide : FloatingCoverEffect

    /** Leave the cover as is. */
    data object None : FloatingCoverEffect
}
