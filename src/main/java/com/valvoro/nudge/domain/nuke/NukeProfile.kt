package com.valvoro.nudge.domain.nuke

/**
 * A saved, named set of packages that the user can recall, so the same profile
 * always blocks the same apps.
 */
data class NukeProfile(
    val name: String,
    val packages: Set<String>
)
