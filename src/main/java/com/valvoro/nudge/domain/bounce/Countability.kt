package com.valvoro.nudge.domain.bounce

/** Whether opening a package counts toward a bounce streak. */
enum class Countability {
    /** A home screen: the person left the app, nothing was opened. */
    HOME,

    /** A launchable app; it counts. */
    COUNTS,

    /** A package with no launcher entry (system UI, a tool); it never counts. */
    NOT_AN_APP,

    /** No facts yet; a lookup has been queued. */
    UNKNOWN,
}
