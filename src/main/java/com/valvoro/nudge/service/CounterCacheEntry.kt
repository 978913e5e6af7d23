package com.valvoro.nudge.service

/**
 * Pre-parsed counter and auto-kick settings for a single package.
 */
internal data class CounterCacheEntry(
    val showCounter: Boolean = false,
    val autoKickAfter: Int? = null,
    val showTimeRemaining: Boolean = false,
    val dailyLimitMinutes: Int? = null,
    val autoKickCooldownSeconds: Int = 60,
    val autoKickAfterMinutes: Int? = null,
    val remindAfterMinutes: Int? = null,
) {
    // Whether this rule configures any auto-kick threshold (count or cumulative minutes).
    val configuresAutoKick: Boolean
        get() = autoKickAfter != null || autoKickAfterMinutes != null

    /**
     * Any minute-based setting needs foreground time counted; a count-only auto-kick through
     * autoKickAfter does not.
     */
    val needsForegroundTimeTick: Boolean
        get() = autoKickAfterMinutes != null || dailyLimitMinutes != null || remindAfterMinutes != null
}
