package com.valvoro.nudge.ui.components

/**
 * Helpers for parsing and resolving minute-based duration fields.
 */
object DurationInput {
    /** Parses a typed minutes value, capped at 1440. Blank, non-numeric, or non-positive input is null. */
    fun parseMinutes(text: String): Int? {
        val value = text.trim().toIntOrNull()
        // Zero and negatives become null, but oversized values are clamped: "2000" gives 1440.
        return value?.takeIf { it > 0 }?.coerceAtMost(1440)
    }

    /**
     * Keeps a sub-minute stored cooldown intact until the displayed minute field changes.
     * The displayed minutes round the stored seconds up.
     */
    fun resolveCooldownSeconds(currentSeconds: Int, text: String): Int {
        // Rounds up: 61 seconds displays as "2" and 30 seconds as "1". Zero or negative seconds
        // display as an empty field.
        val displayMinutes = if (currentSeconds <= 0) {
            ""
        } else {
            ((currentSeconds + 59) / 60).coerceAtMost(1440).toString()
        }
        // Unchanged text keeps the exact seconds, so 30 s is not widened to 60 s. Any edit gives
        // whole minutes, and blank or invalid text gives 0.
        return if (text == displayMinutes) {
            currentSeconds
        } else {
            (parseMinutes(text) ?: 0) * 60
        }
    }

    /** Returns [externalMinutes] unchanged while [text] still shows it; otherwise parses [text]. */
    fun resolveMinutes(text: String, externalMinutes: Int?): Int? {
        val displayExternalMinutes = externalMinutes
            ?.takeIf { it > 0 }
            ?.toString()
            .orEmpty()
        // Blank text returns externalMinutes as is when that is null, zero or negative.
        return if (text == displayExternalMinutes) {
            externalMinutes
        } else {
            parseMinutes(text)
        }
    }
}
