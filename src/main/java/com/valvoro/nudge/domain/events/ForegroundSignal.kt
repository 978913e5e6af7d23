package com.valvoro.nudge.domain.events

/**
 * Semantic payload of a debounced foreground change.
 */
sealed interface ForegroundSignal {
    /** A user-facing app window came to the front. */
    data class AppWindow(val packageName: String) : ForegroundSignal

    /** Returned to NudgeBlock itself (launcher / own UI). */
    data class OwnUi(val packageName: String?) : ForegroundSignal

    /** Launcher/home became foreground. */
    data class Home(val packageName: String?) : ForegroundSignal

    /** Screen off, keyguard, hidden task, or another non-dwellable foreground. */
    data class NotForeground(val packageName: String?) : ForegroundSignal

    /** Non-dwellable chrome such as IME/system UI/transient dialogs. */
    data class SystemSurface(val packageName: String?) : ForegroundSignal

    /** A transient surface was shown while the underlying app stays foreground. */
    data class Transient(val packageName: String?) : ForegroundSignal

    /** Another surface became foreground while a picture-in-picture surface remains. */
    data class PipOnly(val packageName: String?) : ForegroundSignal

    /** The NudgeBlock awareness overlay was shown. */
    data class AwarenessOverlay(val packageName: String?) : ForegroundSignal
}
