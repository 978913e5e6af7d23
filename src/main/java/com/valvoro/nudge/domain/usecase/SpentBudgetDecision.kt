package com.valvoro.nudge.domain.usecase

import com.valvoro.nudge.domain.model.BlockDecision

/**
 * Result of a spent-budget decision for a foreground app: the decision itself, plus the
 * web domain it resolved to (if any) and the package whose usage counted toward it.
 */
data class SpentBudgetDecision(
    val decision: BlockDecision,
    /** The resolved web domain, or null when none was resolved. */
    val webDomain: String?,
    /** The package whose usage counted, or null. */
    val trackingPackage: String?,
)
