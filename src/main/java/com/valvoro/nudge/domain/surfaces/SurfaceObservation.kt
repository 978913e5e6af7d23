package com.valvoro.nudge.domain.surfaces

/**
 * A captured surface's relevant facts: the view IDs present on it and its action-bar title, if any.
 * Pure data.
 */
data class SurfaceObservation(
    val presentViewIds: Set<String>,
    val actionBarTitle: String?,
)
