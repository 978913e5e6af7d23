package com.valvoro.nudge.ui.overlay

/**
 * What the block screen offers for the daily emergency pass: hidden ([LockedHidden]), used up
 * until it refills ([Exhausted]) or ready to use ([Ready]).
 */
sealed class EmergencyPassUiState(
    val canUse: Boolean,
    val locked: Boolean,
    val nextPassMs: Long,
) {
    /** Web blocks, blank packages and a switched-off pass show nothing. */
    object LockedHidden : EmergencyPassUiState(canUse = false, locked = true, nextPassMs = 0L)

    /** The day's pass is used; the next one comes in [millisUntilRefill]. */
    class Exhausted(val millisUntilRefill: Long) :
        EmergencyPassUiState(canUse = false, locked = false, nextPassMs = millisUntilRefill)

    object Ready : EmergencyPassUiState(canUse = true, locked = false, nextPassMs = 0L)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EmergencyPassUiState) {
            return false
        }
        if (this.canUse != other.canUse) {
            return false
        }
        if (this.locked != other.locked) {
            return false
        }
        return this.nextPassMs == other.nextPassMs
    }

    override fun hashCode(): Int {
        // The fields are folded in order with multiplier 31, so swapping canUse and locked changes
        // the hash.
        return (canUse.hashCode() * 31 + locked.hashCode()) * 31 + nextPassMs.hashCode()
    }

    override fun toString(): String =
        "EmergencyPassUiState(canUse=" + this.canUse + ", locked=" + this.locked + ", nextPassMs=" + this.nextPassMs + ")"
}
