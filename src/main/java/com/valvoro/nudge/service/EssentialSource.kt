package com.valvoro.nudge.service

/**
 * One signal the essential set is derived from. Each resolves independently:
 * a source that throws contributes nothing and cannot abort the others.
 */
class EssentialSource(
    /** Logged by [EssentialApps] when [resolve] fails. */
    val label: String,
    /** May throw; [EssentialApps] isolates that to this source. */
    val resolve: () -> Set<String>,
)
