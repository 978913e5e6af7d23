package com.valvoro.nudge.ui.overlay

/**
 * The texts the block screens pick from. The user's own texts (one a line, set in the messages
 * editor) replace the built-in ones; with none set the defaults are used.
 */
object NudgeMessages {

    val delayTitles: List<String> = listOf(
        "Take a breath",
        "Is this what you meant to do?",
        "Pause for a moment",
    )

    val delaySubtitles: List<String> = listOf(
        "The app opens when the timer runs out.",
        "You can still walk away.",
        "Notice the pull. You don't have to follow it.",
    )

    val hardBlockMessages: List<String> = listOf(
        "This app is blocked right now.",
        "Not now. It will still be there later.",
        "You chose to keep this closed.",
    )

    /** The non-blank lines of [custom], or [defaults] when there are none. */
    fun resolvePool(custom: String, defaults: List<String>): List<String> {
        val own = custom.lines().map { it.trim() }.filter { it.isNotEmpty() }
        return own.ifEmpty { defaults }
    }
}
