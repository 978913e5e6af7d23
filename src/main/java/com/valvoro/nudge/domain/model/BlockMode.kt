package com.valvoro.nudge.domain.model

/** How a rule stands between the person and the app. Stored in block_rules.mode by [name]. */
enum class BlockMode {
    NONE,
    DELAY,
    HOLD,
    BREATHING,
    MIRROR,
    HARD_BLOCK;

    /** Whether the mode makes the person wait a number of seconds. */
    val usesDuration: Boolean
        get() = this == DELAY || this == HOLD || this == BREATHING || this == MIRROR

    companion object {
        /** The mode stored under [name], or null for a missing or unknown name. */
        fun parse(name: String?): BlockMode? = entries.firstOrNull { it.name == name }
    }
}
