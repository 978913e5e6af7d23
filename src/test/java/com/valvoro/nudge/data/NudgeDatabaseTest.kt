/*
 * Exercises NudgeDatabase's DAOs directly against a fresh in-memory database per test.
 * blockRuleDao is checked for package lookup and for enable toggling that stamps armedAt.
 * appGroupDao is checked for saving a group with its rule and members, and for deleting a group
 * together with its rules. usageEventDao is checked for range counts, keys, the latest id and
 * pruning.
 */
package com.valvoro.nudge.data

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.db.entity.AppGroupMember
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.db.entity.UsageEventKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NudgeDatabaseTest {
    private val db = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(), NudgeDatabase::class.java,
    ).build()

    @After
    fun close() = db.close()

    @Test
    fun rulesByPackageAndTheEnableToggleArmsOnlyOnTurningOn() = runBlocking {
        val rules = db.blockRuleDao()
        val id = rules.insert(BlockRule(packageName = "com.a", mode = "DELAY", delaySeconds = 15, enabled = false))
        rules.insert(BlockRule(packageName = "com.b", mode = "HARD_BLOCK"))
        // Only com.a's rule comes back; com.b's is left out.
        assertEquals(listOf(id), rules.getByPackage("com.a").first().map { it.id })

        // Turning a disabled rule on stamps armedAt with the given now.
        rules.setEnabledForPackage("com.a", true, now = 1_000)
        assertEquals(1_000L, rules.getById(id)!!.armedAt)
        // Already on: the stamp stays.
        rules.setEnabledForPackage("com.a", true, now = 2_000)
        assertEquals(1_000L, rules.getById(id)!!.armedAt)
        rules.setEnabledForPackage("com.a", false, now = 3_000)
        // Turning the rule off removes it from getEnabled. com.b stays, since it was inserted
        // without an enabled argument.
        assertEquals(listOf("com.b"), rules.getEnabled().first().map { it.packageName })
    }

    @Test
    fun saveGroupWithRuleWritesGroupMembersAndOneRuleAndDeleteTakesAllAway() = runBlocking {
        val groups = db.appGroupDao()
        val rules = db.blockRuleDao()
        // The category string is stored as passed, and com.c goes in as an excluded member.
        val groupId = groups.saveGroupWithRule(null, "Social", "SOCIAL", setOf("com.a", "com.b"), setOf("com.c"), BlockRule(mode = "DELAY"))
        assertEquals("SOCIAL", groups.getById(groupId).first()!!.categories)
        assertEquals(listOf("Social"), groups.getGroupsForPackage("com.a").first().map { it.name })
        // An excluded member does not list the group.
        assertEquals(emptyList<String>(), groups.getGroupsForPackage("com.c").first().map { it.name })
        val rule = rules.getByGroupId(groupId).first().single()
        // The group's rule has no package of its own.
        assertNull(rule.packageName)

        // An all-apps rule excepting this group and id 99; no group 99 exists.
        val except = rules.insert(BlockRule(mode = "DELAY", allApps = true, exceptGroupIds = "$groupId,99"))
        // A second save of the group updates its rule and replaces its members.
        groups.saveGroupWithRule(groupId, "Feeds", null, setOf("com.d"), emptySet(), rule.copy(delaySeconds = 30))
        // The old members com.a, com.b and com.c are gone, leaving only com.d, not excluded.
        assertEquals(listOf(AppGroupMember(groupId, "com.d", false)), groups.getMemberRows(groupId))
        assertEquals(listOf(30), rules.getByGroupId(groupId).first().map { it.delaySeconds })
        // Renamed in place: still one group.
        assertEquals("Feeds", groups.getAll().first().single().name)

        // Removes the group, its members and its rules, and strips its id from other rules'
        // exceptGroupIds, leaving "99".
        groups.deleteGroupAndRules(groupId)
        assertEquals(0, groups.getAll().first().size)
        assertEquals(0, groups.getAllMembers().first().size)
        assertEquals(listOf(except), rules.getAll().first().map { it.id })
        assertEquals("99", rules.getById(except)!!.exceptGroupIds)
    }

    @Test
    fun usageEventsByRange() = runBlocking {
        val events = db.usageEventDao()
        events.insert(UsageEvent(packageName = "com.a", timestamp = 100, wasBlocked = true))
        events.insert(UsageEvent(packageName = "com.a", timestamp = 150, wasBlocked = true, userChangedMind = true))
        events.insert(UsageEvent(packageName = "com.b", timestamp = 200, wasBlocked = true))
        // Counts take [start, end); the shown count leaves out walk-aways.
        assertEquals(1, events.getShownCount(100, 200).first())
        assertEquals(1, events.getChangedMindCount(100, 200).first())
        // All time: the events at 100 and 200 count, and the walk-away at 150 does not.
        assertEquals(2, events.getAllTimeShownCount().first())
        // The since bound is inclusive, so the event at 150 is returned.
        assertEquals(listOf(150L, 200L), events.getEventsSince(150).first().map { it.timestamp }.sorted())
        // Keys take both ends.
        assertEquals(
            listOf(UsageEventKey("com.a", 150, true, true), UsageEventKey("com.b", 200, true, false)),
            events.getKeysInRange(150, 200).sortedBy { it.timestamp },
        )
        // Three inserts into a fresh table give 3 as the latest id.
        assertEquals(3L, events.observeLatestEventId().first())
        // Only rows strictly older than 150 go, so the event at 100 is removed.
        events.deleteOlderThan(150)
        // The export comes back oldest first here; it is compared without sorting.
        assertEquals(listOf(150L, 200L), events.getAllForExport().map { it.timestamp })
    }
}
