package com.valvoro.nudge.domain.block

/**
 * Holds the armed walk-away window as hoisted state. Re-arming simply
 * overwrites [armed], replacing any previous window.
 */
class CompletionHandBack {

    /**
     * An immutable value, so re-arming means assigning a new instance.
     */
    data class Armed(val packageName: String, val atMs: Long)

    /** The armed walk-away window, or null when none is pending. */
    var armed: Armed? = null
}
