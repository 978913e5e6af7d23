package com.valvoro.nudge.domain.surfaces

/** What the tab cover should do. */
sealed interface TabCoverEffect {
    /** Show the cover at [placement]. */
    data class Show(val placement: TabCoverPlacement) : TabCoverEffect
    /** Hide the cover. */
    data object Hide : TabCoverEffect
    /** Leave the cover as it is. */
    data object None : TabCoverEffect
}
