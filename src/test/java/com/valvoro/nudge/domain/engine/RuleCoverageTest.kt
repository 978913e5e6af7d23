/*
 * Checks which stored rules cover a package, given group membership and per-package facts, and how
 * stored BlockRule rows are parsed and labelled. Each BlockRule is turned into rule data with
 * toRuleData, using a map from group id to name. coveringRules answers the question for one
 * package, packages() lists every covered installed package, and
 * TimeTracker.resolveRulesForPackage turns covering rules into labelled active rules.
 */
package com.valvoro.nudge.domain.engine

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.groups.GroupDefinition
import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.packages.AppCategory
import org.junit.Assert.assertEquals
import org.junit.Test

class RuleCoverageTest {
    private val groupNames = mapOf(7L to "Social", 8L to "Work")
    /**
     * Group 7 takes members by the SOCIAL category, and group 8 includes w.mail by name.
     */
    private val membership = GroupMembershipResolver(
        listOf(GroupDefinition(7L, setOf(AppCategory.SOCIAL), emptySet(), emptySet()), GroupDefinition(8L, emptySet(), setOf("w.mail"), emptySet())),
    )
    private val app = BlockRule(id = 1, packageName = "a.chat", mode = "HARD_BLOCK").toRuleData(null, groupNames)
    /**
     * The schedule days are stored as the text "1,2" and are parsed into a list.
     */
    private val group = BlockRule(id = 2, groupId = 7, mode = "NONE", dailyLimitMinutes = 30, scheduleDays = "1,2", inAppFeatures = "REELS")
        .toRuleData(null, groupNames)
    /**
     * Excepted group ids are stored as the text "8" and resolve to the name "Work" through
     * groupNames.
     */
    private val all = BlockRule(id = 3, mode = "DELAY", allApps = true, exceptPackages = "x.ok", exceptGroupIds = "8").toRuleData(null, groupNames)

    private fun facts(essential: Boolean = false, launchable: Boolean = true, category: AppCategory? = null, browser: Boolean = false) =
        CoverageFacts(essential, launchable, category, browser)

    @Test
    fun appGroupAndAllAppsRulesCoverTheirPackages() {
        val rules = listOf(app, group, all)
        fun ids(pkg: String, f: CoverageFacts) = coveringRules(pkg, rules, membership, f).map { it.id }
        // a.chat is covered by its app rule, by the Social group through its category, and by the
        // all-apps rule.
        assertEquals(listOf(1L, 2L, 3L), ids("a.chat", facts(category = AppCategory.SOCIAL)))
        // Browsers are never taken into a group by category; all apps still covers them.
        assertEquals(listOf(3L), ids("b.browser", facts(category = AppCategory.SOCIAL, browser = true)))
        // All apps skips essential and non-launchable packages, excepted packages and excepted groups.
        assertEquals(emptyList<Long>(), ids("e.dialer", facts(essential = true)))
        assertEquals(emptyList<Long>(), ids("s.service", facts(launchable = false)))
        assertEquals(emptyList<Long>(), ids("x.ok", facts()))
        assertEquals(emptyList<Long>(), ids("w.mail", facts()))
        // g.game is covered only through the all-apps rule; x.ok is excepted, and no rule covers
        // w.mail, which is also not in the installed map.
        assertEquals(setOf("a.chat", "g.game"), packages(rules.drop(1) + app, membership, mapOf("a.chat" to AppCategory.SOCIAL, "g.game" to AppCategory.GAME, "x.ok" to null), emptySet(), emptySet()))
    }

    @Test
    fun storedRulesParseAndResolveToLabelledActiveRules() {
        assertEquals(listOf(1, 2), group.scheduleDays)
        assertEquals("Social", group.groupName)
        assertEquals(listOf("Work"), all.exceptGroupNames)
        val labels = TimeTracker.resolveRulesForPackage("a.chat", listOf(app, group, all), membership, facts(category = AppCategory.SOCIAL))
            .map { it.description }
        // A group rule's label joins the feature, the group name and a note on its schedule and
        // daily limit.
        assertEquals(listOf("Hard Block", "Reels - Social (scheduled, 30 min/day)", "All apps"), labels)
        val allApps = TimeTracker.resolveRulesForPackage("a.chat", listOf(all), membership, facts()).single().allAppsBlock!!
        // The allowed packages join the excepted package x.ok with w.mail, the member of excepted
        // group 8.
        assertEquals(listOf("x.ok", "w.mail"), allApps.allowedPackages)
        // 3 725 000 ms is 62 minutes and 5 seconds; the seconds are dropped, giving "1h 2m".
        assertEquals("1h 2m", TimeTracker().formatDuration(3_725_000))
    }
}
