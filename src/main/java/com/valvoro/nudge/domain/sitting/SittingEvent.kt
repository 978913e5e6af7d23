/*
 * Models sitting transitions: a start, optionally carrying an end event; an end with its cause; or
 * no change.
 */
package com.valvoro.nudge.domain.sitting

/** A sitting transition. */
sealed interface SittingEvent {
    data class Started(val packageName: String, val ended: Ended?) : SittingEvent
    data class Ended(val packageName: String, val cause: SittingEndCause) : SittingEvent
    data object Unchanged : SittingEvent
}
