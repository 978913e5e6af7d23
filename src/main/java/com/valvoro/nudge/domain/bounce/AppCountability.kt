package com.valvoro.nudge.domain.bounce

import com.valvoro.nudge.domain.packages.PackageFacts
import java.util.concurrent.ConcurrentHashMap

/**
 * Production [Countability] classifier used by [BounceDetector].
 *
 * - Packages in the current home-screen set ([homePackages]) are
 *   [Countability.HOME] without a facts lookup.
 * - Otherwise it reads the cached [PackageFacts]. On a cache miss it queues a
 *   lookup via [requestLookup] (once per package) and reports
 *   [Countability.UNKNOWN].
 * - Cached facts: a home screen is [Countability.HOME], a launchable package is
 *   [Countability.COUNTS], anything else is [Countability.NOT_AN_APP].
 */
class AppCountability(
    val facts: PackageFacts,
    private val homePackages: () -> Set<String>,
    private val requestLookup: (String) -> Unit,
) : (String) -> Countability {

    /** Packages we've already enqueued a lookup for (to dedupe bursts). */
    val requested = ConcurrentHashMap.newKeySet<String>()

    /**
     * homePackages() is re-read on every call, so the current home-screen set always wins over
     * cached facts.
     */
    override fun invoke(packageName: String): Countability {
        // Known home-screen packages first.
        if (packageName in homePackages()) {
            return Countability.HOME
        }

        // App vs tool classification: use PackageFacts cache.
        val fact = facts.cachedOrNull(packageName)
        if (fact == null) {
            // Cache miss: queue an async lookup so the next check has data.
            if (requested.add(packageName)) requestLookup(packageName)
            return Countability.UNKNOWN
        }
        // The facts can also mark a package as a home screen.
        if (fact.homeScreen) return Countability.HOME
        // The homeScreen check comes before launchable, so a launchable home screen is HOME, not
        // COUNTS.
        return if (fact.launchable) Countability.COUNTS else Countability.NOT_AN_APP
    }
}
