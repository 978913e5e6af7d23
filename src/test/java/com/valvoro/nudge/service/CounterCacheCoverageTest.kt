/*
 * Checks which keys CounterCacheCoverage.load gives counter-cache entries from a rule snapshot,
 * and that the launchable-app list is fetched only when an all-apps rule needs it. The snapshot
 * helper wraps the rules, their rule data and an empty group resolver. The local load passes the
 * loader three sources: a counting launchable-app source, a source that returns "com.phone", and
 * an empty source.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.RuleSnapshot
import com.valvoro.nudge.domain.engine.toRuleData
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.packages.AppCategory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class CounterCacheCoverageTest {
    private fun snapshot(vararg rules: BlockRule) = RuleSnapshot(
        rules.toList(),
        rules.mapTo(ArrayList()) { it.toRuleData(null, emptyMap()) },
        GroupMembershipResolver(emptyList()),
    )

    @Test
    fun allAppsRuleReachesLaunchableAppsButNotEssentialsAndDeviceListsLoadOnlyWhenNeeded() = runBlocking {
        val appRule = BlockRule(id = 1, packageName = "com.app", mode = "DELAY", showCounter = true)
        val allApps = BlockRule(
            id = 2, allApps = true, mode = "NONE", dailyLimitMinutes = 60, showTimeRemaining = true,
            exceptPackages = "com.kept", webDomains = "reddit.com", autoKickAfterMinutes = 5,
        )
        // Counts calls to the launchable-app source; the last assertion expects exactly 1 over
        // both loads, so the app-only snapshot must never call it.
        var fetches = 0
        val launchable = listOf("com.app", "com.game", "com.kept", "com.phone").associateWith { AppCategory.UNDEFINED }
        suspend fun load(snapshot: RuleSnapshot) =
            CounterCacheCoverage.load(snapshot, { fetches++; launchable }, { setOf("com.phone") }, { emptySet() }).toMap()

        val entries = load(snapshot(appRule, allApps))
        // com.app comes from its own rule and com.game from the all-apps rule. com.kept is left
        // out by exceptPackages, and com.phone is left out because the second source returns it.
        // The all-apps rule's web domain adds "web:reddit.com".
        assertEquals(setOf("com.app", "com.game", "web:reddit.com"), entries.keys)
        // The package gets one merged entry: showCounter comes from the app rule, while
        // showTimeRemaining, the 60-minute limit and the 5-minute auto-kick come from the all-apps
        // rule.
        assertEquals(
            CounterCacheEntry(showCounter = true, showTimeRemaining = true, dailyLimitMinutes = 60, autoKickCooldownSeconds = 0, autoKickAfterMinutes = 5),
            entries["com.app"],
        )
        // An app rule alone reaches its own package without any device list.
        assertEquals(setOf("com.app"), load(snapshot(appRule)).keys)
        assertEquals(1, fetches)
    }
}
