package com.valvoro.nudge.domain.nuke

/**
 * The full picture of a Nuke session.
 */
data class NukeState(
    val active: Boolean,
    val packages: Set<String>,
    /** SHA-256 hex, or null when no key has been set yet. */
    val keyHash: String?,
    val keyKind: NukeKeyKind?,
    val timer: NukeTimer?
) {
    /**
     * A blank hash counts as no key, as does null, which matches NukeKey.matches refusing blank
     * stored hashes.
     */
    val hasKey: Boolean
        get() = !keyHash.isNullOrBlank()

    companion object {
        val CLEAR: NukeState = NukeState(
            active = false,
            packages = emptySet(),
            keyHash = null,
            keyKind = null,
            timer = null
        )
    }
}
