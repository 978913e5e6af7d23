/*
 * Suspending pass-through that returns the set produced by essentials.browsers().
 */
package com.valvoro.nudge.service

internal suspend fun loadCounterCacheEntries4(essentials: EssentialApps): Set<String> = essentials.browsers()
