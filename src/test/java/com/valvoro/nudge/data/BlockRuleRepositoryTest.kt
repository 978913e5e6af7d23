/*
 * Tests BlockRuleRepository against an in-memory Room database. The cases cover rule-target
 * validation, armedAt stamping, saving groups and all-apps rules, the rule snapshot built by
 * RepositoryRuleSnapshots, and the snapshot retry backoff. JUnit creates a new instance per test,
 * so each test gets its own fresh database, closed afterwards.
 */
package com.valvoro.nudge.data

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.RepositoryRuleSnapshots
import com.valvoro.nudge.data.repository.RuleSnapshotSource
import com.valvoro.nudge.domain.packages.AppCategory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlockRuleRepositoryTest {
    private val db = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(), NudgeDatabase::class.java,
    ).build()
    private val repository = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())

    @After
    fun close() = db.close()

    @Test
    fun aRuleTargetsExactlyOneOfAppGroupOrAllApps() {
        // A rule with no package, no group and allApps off is rejected.
        assertThrows(IllegalArgumentException::class.java) { BlockRuleRepository.checkedRow(BlockRule(mode = "DELAY")) }
        assertThrows(IllegalArgumentException::class.java) {
            // Targeting a package and all apps at once is rejected as well.
            BlockRuleRepository.checkedRow(BlockRule(packageName = "com.a", mode = "DELAY", allApps = true))
        }
        // The exception list is trimmed, stripped of empties, de-duplicated and sorted: "
        // com.b,,com.a,com.b" becomes "com.a,com.b".
        val allApps = BlockRuleRepository.checkedRow(BlockRule(mode = "DELAY", allApps = true, exceptPackages = " com.b,,com.a,com.b"))
        assertEquals("com.a,com.b", allApps.exceptPackages)
    }

    @Test
    fun armingStampsNewReenabledAndNewlyFirstUnlockRulesOnly() {
        val on = BlockRule(packageName = "com.a", mode = "DELAY")
        val armed = on.copy(armedAt = 5)
        // A disabled rule stays unarmed at 0. An armedAt already set on the incoming rule, or one
        // kept from an enabled stored rule, stays at 5.
        assertEquals(0L, repository.armedForWrite(on.copy(enabled = false), null).armedAt)
        assertEquals(5L, repository.armedForWrite(on.copy(armedAt = 5), null).armedAt)
        assertEquals(5L, repository.armedForWrite(on, armed).armedAt)
        val now = System.currentTimeMillis()
        // A new rule, a rule turned back on, and a rule gaining firstUnlockMinutes = 10 over the
        // stored default all get stamped with the current time.
        assertTrue(repository.armedForWrite(on, null).armedAt >= now)
        assertTrue(repository.armedForWrite(on, armed.copy(enabled = false)).armedAt >= now)
        assertTrue(repository.armedForWrite(on.copy(firstUnlockMinutes = 10), armed).armedAt >= now)
    }

    @Test
    fun groupsAndAllAppsRulesAreSavedAndSnapshotted() = runBlocking {
        val groupId = repository.saveGroup(
            null, " Play ", setOf(AppCategory.GAME, AppCategory.SOCIAL, AppCategory.UNDEFINED),
            setOf("com.a"), setOf("com.b"), BlockRule(mode = "DELAY"),
        )
        val group = db.appGroupDao().getById(groupId).first()!!
        // The name is trimmed and UNDEFINED is dropped. The categories come out in a fixed order,
        // not in the order the set gave them.
        assertEquals("Play" to "SOCIAL,GAME", group.name to group.categories)
        assertThrows(IllegalArgumentException::class.java) {
            // A group's rule may not be an all-apps rule.
            runBlocking { repository.saveGroup(groupId, "Play", emptySet(), emptySet(), emptySet(), BlockRule(mode = "DELAY", allApps = true)) }
        }

        val id = repository.saveAllAppsRule(BlockRule(mode = "HARD_BLOCK", allApps = true, exceptGroupIds = "$groupId"))
        // Saving an existing all-apps rule updates it and returns the same id.
        assertEquals(id, repository.saveAllAppsRule(db.blockRuleDao().getById(id)!!.copy(delaySeconds = 9)))
        // Two rules in total: the group's rule and the one all-apps rule.
        assertEquals(2, db.blockRuleDao().getAll().first().size)

        val snapshot = RepositoryRuleSnapshots(repository).current()
        assertEquals(snapshot.enabledRules.map { it.id }, snapshot.ruleData.map { it.id })
        // Membership resolves an explicit member (com.a), a category match (com.x as GAME), and an
        // explicit exclusion that beats its category (com.b).
        assertEquals(setOf(groupId), snapshot.membership.groupIdsOf("com.a", null, false))
        assertEquals(setOf(groupId), snapshot.membership.groupIdsOf("com.x", AppCategory.GAME, false))
        assertEquals(emptySet<Long>(), snapshot.membership.groupIdsOf("com.b", AppCategory.GAME, false))
        // The comma-separated exceptGroupIds column is parsed into a set of ids.
        assertEquals(setOf(groupId), snapshot.ruleData.single { it.allApps }.exceptGroupIds)
        // A failing snapshot read retries after 1 s, doubling up to 30 s.
        assertEquals(listOf(1_000L, 2_000L, 16_000L, 30_000L, 30_000L), listOf(0L, 1L, 4L, 5L, 70L).map(RuleSnapshotSource::defaultBackoffMs))
    }
}
