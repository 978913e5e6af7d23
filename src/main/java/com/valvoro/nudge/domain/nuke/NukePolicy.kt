package com.valvoro.nudge.domain.nuke

/**
 * The rules of a Nuke session: which packages can never be nuked (the floor), which listed packages
 * are enforced, what keeps a session from being armed, and which changes weaken an armed session.
 */
object NukePolicy {

    /** Packages that are essential on every device: Nudge itself and the phone's own shell. */
    val STATIC_FLOOR: Set<String> = setOf(
        "dev.valvoro.nudge",
        "com.android.systemui",
        "com.android.phone",
        "com.android.server.telecom",
    )

    /** Why a session can't be armed yet. */
    enum class ArmBlocker {
        /** No listed package is enforceable. */
        NO_APPS,

        /** Neither a key nor a timer would end the session. */
        NO_EXIT,
    }

    /** A package on the [floor] is never nuked, whatever the list says. */
    fun isProtected(floor: Set<String>, packageName: String): Boolean = packageName in floor

    /** The listed [packages] the session actually blocks. */
    fun enforceable(packages: Set<String>, floor: Set<String>): Set<String> =
        packages.filterTo(LinkedHashSet()) { !isProtected(floor, it) }

    /** What stops [state] from being armed, or null when it can be armed. */
    fun armBlocker(state: NukeState, floor: Set<String>): ArmBlocker? = when {
        enforceable(state.packages, floor).isEmpty() -> ArmBlocker.NO_APPS
        !hasKey(state) && state.timer == null -> ArmBlocker.NO_EXIT
        else -> null
    }

    /** A key counts only while its kind is not [NukeKeyKind.NONE]. */
    private fun hasKey(state: NukeState): Boolean = state.hasKey && state.keyKind != NukeKeyKind.NONE

    /**
     * Whether going from [current] to [next] loosens an active session: ending it, taking a
     * package off, removing the key or shortening the timer. An inactive session has nothing to
     * weaken.
     */
    fun isWeakening(current: NukeState, next: NukeState): Boolean {
        if (!current.active) return false
        if (!next.active) return true
        if (!next.packages.containsAll(current.packages)) return true
        if (hasKey(current) && !hasKey(next)) return true
        val timer = current.timer
        val nextTimer = next.timer
        if (timer != null && (nextTimer == null || nextTimer.durationMs < timer.durationMs)) return true
        return false
    }
}
