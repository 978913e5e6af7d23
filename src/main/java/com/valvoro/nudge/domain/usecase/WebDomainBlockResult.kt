package com.valvoro.nudge.domain.usecase

import com.valvoro.nudge.domain.model.BlockDecision

/**
 * Result of a web-domain decision for a browser: the decision itself, plus the package whose
 * usage counted toward it.
 */
data class WebDomainBlockResult(
    val decision: BlockDecision,
    /** The package whose usage counted against the limit, or null when none was tracked. */
    val trackingPackage: String?,
)
