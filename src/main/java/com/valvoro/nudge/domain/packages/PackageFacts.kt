package com.valvoro.nudge.domain.packages

interface PackageFacts {
    /**
     * Suspending counterpart of cachedOrNull; resolves the facts when none are cached.
     */
    suspend fun factsFor(packageName: String): PackageFact

    /** Returns the already-resolved facts for the package, or null when none are cached. */
    fun cachedOrNull(packageName: String): PackageFact?
}
