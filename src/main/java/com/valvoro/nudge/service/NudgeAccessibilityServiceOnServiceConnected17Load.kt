package com.valvoro.nudge.service

/** Loads the counter cache entries. */
suspend fun NudgeAccessibilityService.loadCounterCacheOnConnect() = loadCounterCacheEntries()
