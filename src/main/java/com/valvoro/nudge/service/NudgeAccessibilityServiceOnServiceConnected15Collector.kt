/*
 * Caches the enforceable nuked packages and the active flag on the service as nuke state arrives.
 * Only packages not in the previous cache are sent to enforceOrDeflect, on the main thread.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.domain.nuke.NukePolicy
import com.valvoro.nudge.domain.nuke.NukeState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Tracks nuke-state changes and boots newly-nuked packages. */
internal class NudgeAccessibilityServiceOnServiceConnected15Collector(
    private val service: NudgeAccessibilityService,
) : kotlinx.coroutines.flow.FlowCollector<NukeState> {
    override suspend fun emit(state: NukeState) {
        val enforcedPackages = if (state.active) {
            NukePolicy.enforceable(state.packages, service.entryPoint.essentialApps().packages())
        } else {
            emptySet()
        }
        // This must run before the cache is overwritten. Going from {a, b} to {b, c} acts on c
        // alone, and an inactive state clears the cache.
        val newlyNukedPackages = enforcedPackages - service.nukedPackagesCached
        service.nukedPackagesCached = enforcedPackages
        service.nukeActiveCached = state.active
        service.log.i("nuke state active=${state.active} enforced=${enforcedPackages.size} newlyNuked=${newlyNukedPackages.size}")
        if (newlyNukedPackages.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                newlyNukedPackages.forEach { service.enforceOrDeflect(it) }
            }
        }
    }
}
