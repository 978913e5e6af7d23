package com.valvoro.nudge.domain.nuke

interface NukeEnforcement {

    /**
     * Whether [packageName] is nuked right now.
     */
    suspend fun isNuked(packageName: String): Boolean
}
