package com.valvoro.nudge.domain.lock

/** Packages through which Strict Mode could be switched off behind Nudge's back. */
object StrictModeEscapeGuard {
    /** Settings apps: they can disable the accessibility service or force-stop Nudge. */
    val SETTINGS_PACKAGES: Set<String> = setOf(
        "com.android.settings",
        "com.google.android.settings.intelligence",
        "com.samsung.android.settings",
    )
}
