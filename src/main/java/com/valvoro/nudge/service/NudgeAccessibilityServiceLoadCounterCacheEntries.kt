package com.valvoro.nudge.service

import com.valvoro.nudge.domain.packages.AppCategory

/**
 * Maps each installed app's package name to its category.
 */
internal suspend fun NudgeAccessibilityService.loadCounterCacheEntries2(): Map<String, AppCategory> {
    val published = entryPoint.installedAppsRepository().getInstalledApps()
    // If package names repeat, the last entry's category wins.
    return published.associate { it.packageName to it.category }
}
