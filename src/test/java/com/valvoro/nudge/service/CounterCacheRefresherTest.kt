/*
 * Tests three pure helpers of CounterCacheRefresher: entryFor maps one rule to an entry or null,
 * mergeEntries folds (package, entry) pairs into one entry per package, and webEntriesFor turns a
 * comma-separated domain list into "web:"-keyed entries.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.data.db.entity.BlockRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CounterCacheRefresherTest {
    @Test
    fun rulesMergeIntoTheStrictestEntryPerPackage() {
        // A rule that shows nothing and sets no limit or kick gets no entry at all.
        assertNull(CounterCacheRefresher.entryFor(BlockRule(mode = "DELAY")))
        val counter = CounterCacheRefresher.entryFor(BlockRule(mode = "DELAY", showCounter = true, autoKickAfter = 5))!!
        val limit = CounterCacheRefresher.entryFor(
            BlockRule(mode = "NONE", dailyLimitMinutes = 30, autoKickAfter = 3, autoKickCooldownSeconds = 120),
        )!!
        // "a" appears twice. The result keeps first-seen order (a, then b) and takes the lower
        // kick count, 3 over 5, while keeping showCounter, the 30-minute limit and the 120 s
        // cooldown.
        val merged = CounterCacheRefresher.mergeEntries(listOf("a" to counter, "b" to counter, "a" to limit))
        assertEquals(
            listOf(
                "a" to CounterCacheEntry(showCounter = true, autoKickAfter = 3, dailyLimitMinutes = 30, autoKickCooldownSeconds = 120),
                "b" to counter,
            ),
            merged,
        )
    }

    @Test
    fun webDomainsGetEntriesWhenBlockedOrAutoKicked() {
        // If the domain is neither blocked nor auto-kicked, it gets no entries.
        assertEquals(emptyList<Any>(), CounterCacheRefresher.webEntriesFor("x.com", false, null, 60))
        val entries = CounterCacheRefresher.webEntriesFor(" WWW.Reddit.com, x.com,,", false, 10, 60)
        assertEquals(listOf("web:reddit.com", "web:x.com"), entries.map { it.first })
        assertEquals(10, entries.first().second.autoKickAfterMinutes)
        // Blocked with no auto-kick still yields one entry per domain.
        assertEquals(2, CounterCacheRefresher.webEntriesFor("a.org, b.org", true, null, 60).size)
    }
}
