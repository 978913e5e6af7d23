package com.valvoro.nudge.domain.packages

/**
 * Both methods are Kotlin suspend functions.
 */
interface EssentialPackages {
    suspend fun current(): Set<String>

    suspend fun browsers(): Set<String>
}
