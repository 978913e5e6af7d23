package com.valvoro.nudge.service

import java.util.concurrent.ConcurrentHashMap

/**
 * Passes granted on the block screen: once the user has waited out the delay, the app is let
 * through until they leave it. A rule with keepPassOnShortTrips keeps the pass over a short trip
 * away (less than [SHORT_TRIP_MS], the same two minutes that end a sitting).
 */
class PassthroughManager {

    /** [leftAtMs] is set while the user is away from the app. */
    data class Pass(val keepOnShortTrips: Boolean, val leftAtMs: Long?)

    private val passes = ConcurrentHashMap<String, Pass>()

    fun grant(packageName: String, keepOnShortTrips: Boolean) {
        passes[packageName] = Pass(keepOnShortTrips, leftAtMs = null)
    }

    /** True while [packageName] holds a pass; a return from a short trip takes the pass back up. */
    fun hasPass(packageName: String, nowMs: Long): Boolean {
        val pass = passes[packageName] ?: return false
        val leftAt = pass.leftAtMs ?: return true
        if (pass.keepOnShortTrips && nowMs - leftAt < SHORT_TRIP_MS) {
            passes[packageName] = pass.copy(leftAtMs = null)
            return true
        }
        passes.remove(packageName)
        return false
    }

    /** The foreground moved from [packageName] to something else. */
    fun onLeft(packageName: String, nowMs: Long) {
        val pass = passes[packageName] ?: return
        if (!pass.keepOnShortTrips) {
            passes.remove(packageName)
        } else if (pass.leftAtMs == null) {
            passes[packageName] = pass.copy(leftAtMs = nowMs)
        }
    }

    /** Screen off leaves every app: passes without the short-trip flag end here. */
    fun onScreenOff(nowMs: Long) {
        for (packageName in passes.keys.toList()) onLeft(packageName, nowMs)
    }

    fun revoke(packageName: String) {
        passes.remove(packageName)
    }

    fun clear() {
        passes.clear()
    }

    companion object {
        const val SHORT_TRIP_MS = 120_000L
    }
}
