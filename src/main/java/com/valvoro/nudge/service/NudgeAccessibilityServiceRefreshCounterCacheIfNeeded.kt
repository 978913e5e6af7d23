package com.valvoro.nudge.service

/** Reloads the counter cache entries. */
suspend fun NudgeAccessibilityService.refreshCounterCacheEntries() = loadCounterCacheEntries()
