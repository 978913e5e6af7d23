/*
 * Checks how GroupMembershipResolver puts a package into groups: by category, by an include list
 * and by an exclude list. Excludes win over includes and includes win over categories, while
 * browsers take no category membership. membersOf resolves a group against an installed-app map,
 * removing essentials and browsers.
 */
package com.valvoro.nudge.domain.groups

import com.valvoro.nudge.domain.packages.AppCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GroupMembershipTest {
    /**
     * Group 1 takes SOCIAL and UNDEFINED apps, includes i.forum and excludes s.excluded.
     */
    private val social = GroupDefinition(1L, setOf(AppCategory.SOCIAL, AppCategory.UNDEFINED), setOf("i.forum"), setOf("s.excluded"))
    /**
     * Group 2 has no categories and includes s.excluded and i.forum by name.
     */
    private val picked = GroupDefinition(2L, emptySet(), setOf("s.excluded", "i.forum"), emptySet())
    private val resolver = GroupMembershipResolver(listOf(social, picked))

    @Test
    fun excludeBeatsIncludeBeatsCategoryAndBrowsersTakeNoCategory() {
        assertEquals(setOf(1L), resolver.groupIdsOf("s.chat", AppCategory.SOCIAL, false))
        // The include list puts i.forum into both groups even though its category is GAME.
        assertEquals(setOf(1L, 2L), resolver.groupIdsOf("i.forum", AppCategory.GAME, false))
        // Excluded from group 1 by name, still in group 2 by include.
        assertEquals(setOf(2L), resolver.groupIdsOf("s.excluded", AppCategory.SOCIAL, false))
        assertEquals(emptySet<Long>(), resolver.groupIdsOf("b.browser", AppCategory.SOCIAL, true))
        // UNDEFINED gives no membership even though group 1 lists it.
        assertEquals(emptySet<Long>(), resolver.groupIdsOf("u.tool", AppCategory.UNDEFINED, false))
        assertTrue(resolver.usesCategories(listOf(1L)))
        // usesCategories is false for include-only group 2 and for unknown id 9.
        assertFalse(resolver.usesCategories(listOf(2L, 9L)))
    }

    @Test
    fun membersResolveAgainstInstalledAppsWithoutEssentialsOrBrowsers() {
        val installed = mapOf("s.chat" to AppCategory.SOCIAL, "s.excluded" to AppCategory.SOCIAL, "e.sms" to AppCategory.SOCIAL,
            "b.browser" to AppCategory.SOCIAL, "g.game" to AppCategory.GAME)
        // i.forum enters through the include list; s.excluded is excluded, e.sms is passed as an
        // essential and b.browser as a browser, so all three are removed.
        assertEquals(setOf("i.forum", "s.chat"), resolver.membersOf(1L, installed, setOf("e.sms"), setOf("b.browser")))
        // The instance lookup by id agrees with the companion call on the definition itself.
        assertEquals(resolver.membersOf(1L, installed, emptySet(), emptySet()),
            GroupMembershipResolver.membersOf(social, installed, emptySet(), emptySet()))
        // An unknown group id resolves to no members.
        assertEquals(emptySet<String>(), resolver.membersOf(9L, installed, emptySet(), emptySet()))
    }
}
