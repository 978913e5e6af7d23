package com.valvoro.nudge.service

// Rebuilds the counter cache from the current rules. The device lists (launchable apps,
// essentials, browsers) are fetched only when some rule needs them.
internal suspend fun NudgeAccessibilityService.loadCounterCacheEntries() {
    val essentials = entryPoint.essentialApps()
    counterCache = CounterCacheCoverage.load(
        entryPoint.ruleSnapshotSource().current(),
        launchable = { loadCounterCacheEntries2() },
        essentials = { loadCounterCacheEntries3(essentials) },
        browsers = { loadCounterCacheEntries4(essentials) },
    ).toMap()
}
