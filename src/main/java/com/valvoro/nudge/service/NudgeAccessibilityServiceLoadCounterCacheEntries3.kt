/*
 * Suspending pass-through that returns the set produced by essentials.current().
 */
package com.valvoro.nudge.service

internal suspend fun loadCounterCacheEntries3(essentials: EssentialApps): Set<String> = essentials.current()
