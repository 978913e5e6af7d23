package com.valvoro.nudge.domain.bounce

/**
 * Alert raised by [BounceDetector] when the user bounces through enough
 * distinct apps or websites within one streak of walls.
 */
data class BounceAlert(
    val count: Int,          // distinct apps or sites
    val minutes: Int,        // rounded-up streak length
    val unit: Unit,
    val walls: Int,          // walls spent in the streak
    /** Package names of the countable apps bounced through, when [unit] is
     * APPS; empty for SITES. */
    val packages: List<String> = emptyList(),
) {
    /**
     * Inside BounceAlert, `Unit` names this enum, not kotlin.Unit.
     */
    enum class Unit { APPS, SITES }

    /** User-facing alert text. */
    val body: String
        get() {
            // Only exactly 1 is singular. For example, count=4 and minutes=3 give "You've bounced
            // through 4 apps in 3 minutes."
            val plural = if (minutes == 1) "minute" else "minutes"
            val what = when (unit) {
                Unit.APPS -> if (count == 1) "app" else "apps"
                Unit.SITES -> if (count == 1) "site" else "sites"
            }
            return "You've bounced through $count $what in $minutes $plural. Wanna take a break?"
        }
}
