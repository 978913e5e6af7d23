package com.valvoro.nudge.service

/**
 * Maps each installed app's package name to its category.
 */
internal suspend fun NudgeAccessibilityService.loadCounterCacheEntries2(): Map<String, UserCategory?> {
    val published = entryPoint.installedAppsRepository().getInstalledApps()
    // If package names repeat, the last entry's category wins. Categories may be null.
    return published.associate { it.packageName to it.category }
}
