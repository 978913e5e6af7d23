package com.valvoro.nudge.domain.block

/**
 * Hoisted state for escaping a blocked web page: the in-flight launch
 * attempt and the browser whose attempt failed.
 */
class WebBlockEscape {

    /** The in-flight launch attempt (null when none). */
    var inFlight: Attempt? = null

    /** The browser whose attempt failed, or null. */
    var failedBrowser: String? = null

    /**
     * An immutable value whose domain may be null, so an attempt may name no domain.
     */
    data class Attempt(val browserPackage: String, val domain: String?, val atMs: Long)
}
