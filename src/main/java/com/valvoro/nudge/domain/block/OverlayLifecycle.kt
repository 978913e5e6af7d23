package com.valvoro.nudge.domain.block

/**
 * The overlay's lifecycle state, as hoisted state, together with the
 * [Effect]s the runtime is asked to carry out.
 */
class OverlayLifecycle {

    /**
     * Sealed, so a when over effects is exhaustive only if every case is handled or an else branch
     * is added.
     */
    sealed interface Effect {
        /** Schedule the fail-safe finish for [token] after [delayMs]. */
        data class ScheduleFailSafeFinish(val token: Int, val delayMs: Long = 1200L) : Effect
        /**
         * Effects that carry no data are objects, so each is a single shared instance.
         */
        object CancelPendingFailSafe : Effect
        /** Arm the walk-away window for [packageName]. */
        data class ArmWalkAwayWindow(val packageName: String) : Effect
        object RelaunchFullscreen : Effect
        data class RecordWalkAway(val packageName: String, val blockMode: String) : Effect
        data class LaunchRedirectApp(val packageName: String) : Effect
        data class LeaveBlockedPage(val browserPackage: String, val fallback: List<String>) : Effect
        object Finish : Effect
        object GoHome : Effect
        object ReportOverlayShown : Effect
        /** The overlay identified by [overlayId] is gone. */
        data class ReportOverlayDismissed(val overlayId: Long) : Effect
        object MarkOverlayInactive : Effect
        object GrantPassthrough : Effect
        object UseEmergencyPass : Effect
        object LogFailSafeFired : Effect
    }

    /**
     * A fresh lifecycle starts with every flag false and both numeric fields at zero.
     */
    var handedOff: Boolean = false
    var leavingPage: Boolean = false
    var overlayId: Long = 0L
    var renderToken: Int = 0
    var walkedAway: Boolean = false
}
