/*
 * Checks the group editor view model: building a group from a category plus hand-picked apps,
 * removing and restoring members, saving with its rule, deleting, and strict-mode challenges on
 * weakening saves and deletes. Editors come from editor() over an in-memory database, four cached
 * apps, and an essentials source that names only com.phone. Each test waits on the state or
 * challenge flow with await, then reads groups, member rows and rules straight from the DAOs.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.appGraph
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.data.repository.RepositoryRuleSnapshots
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.packages.AppCategory
import com.valvoro.nudge.domain.usecase.SetDayStartMinuteUseCase
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.service.EssentialSource
import com.valvoro.nudge.util.NudgeLogger
import kotlinx.coroutines.Dispatchers
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.valvoro.nudge.ui.screens.await
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.ui.screens.screenTexts
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupEditorViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, NudgeDatabase::class.java).build()
    private val repository = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())
    private val prefs = appGraph().nudgePreferences()
    /**
     * Phone is given the GAME category, so choosing GAME would bring it in unless essentials are
     * kept out of category joins.
     */
    private val installed = InstalledAppsRepository(context).apply {
        cachedApps = listOf(
            AppInfo("com.chat", "Chat", null, AppCategory.SOCIAL),
            AppInfo("com.game", "Game", null, AppCategory.GAME),
            AppInfo("com.game2", "Game 2", null, AppCategory.GAME),
            AppInfo("com.phone", "Phone", null, AppCategory.GAME),
        )
    }
    /**
     * Only com.phone is essential, and the browsers source is empty.
     */
    private val essentials = EssentialApps(listOf(EssentialSource("phone") { setOf("com.phone") }), NudgeLogger(), EssentialSource("browsers") { emptySet() })

    /**
     * Without a groupId the handle is empty and a new group is started; with one, the "groupId"
     * key loads that group.
     */
    private fun editor(groupId: Long? = null) = GroupEditorViewModel(
        SavedStateHandle(if (groupId == null) emptyMap() else mapOf("groupId" to groupId)),
        repository, installed, essentials, prefs,
        SetDayStartMinuteUseCase(prefs, RepositoryRuleSnapshots(repository)), Dispatchers.IO,
    )

    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() {
        closeActivities(opened)
        db.close()
    }


    /**
     * Lists members by display name, in the order the editor holds them.
     */
    private fun names(rows: List<GroupMemberRow>) = rows.map { it.app.appName }

    @Test
    fun aGroupIsMadeByCategoryAndByHandSavedWithItsRuleEditedAndDeleted() {
        val new = editor()
        new.state.await { !it.isLoading }
        new.setName("Play")
        new.toggleCategory(AppCategory.GAME)
        // Chat joins only by hand; Game and Game 2 match both the category and the picks.
        new.applyPicked(setOf("com.chat", "com.game", "com.game2"))
        // The essential phone app never joins by category.
        assertEquals(listOf("Chat", "Game", "Game 2"), names(new.state.value.members))
        // Removing Game moves it into removedByYou instead of dropping it without a trace.
        new.removeMember(new.state.value.members[1])
        assertEquals(listOf("Game"), names(new.state.value.removedByYou))
        new.updateForm { it.copy(mode = BlockMode.HARD_BLOCK) }
        new.save()
        new.state.await { it.isFinished }
        val group = runBlocking { db.appGroupDao().getAll().first() }.single()
        // single() on both tables checks that the save wrote one group and one rule, linked by
        // groupId.
        val rule = runBlocking { db.blockRuleDao().getAll().first() }.single()
        assertEquals("Play", group.name)
        assertEquals(group.id, rule.groupId)
        assertEquals("HARD_BLOCK", rule.mode)

        val edit = editor(group.id)
        val loaded = edit.state.await { !it.isLoading }
        // Game is still left out after reloading, so the removal was stored with the group.
        assertEquals(listOf("Chat", "Game 2"), names(loaded.members))
        assertEquals(BlockMode.HARD_BLOCK, loaded.form.mode)
        // Restoring the one removed app and saving clears every excluded member row.
        edit.restore(loaded.removedByYou.single())
        edit.save()
        edit.state.await { it.isFinished }
        assertTrue(runBlocking { db.appGroupDao().getMemberRows(group.id) }.none { it.excluded })

        val gone = editor(group.id)
        gone.state.await { !it.isLoading }
        gone.requestDelete()
        gone.confirmDelete()
        gone.state.await { it.isFinished }
        // Deleting the group also deletes its rule, leaving both tables empty.
        assertTrue(runBlocking { db.appGroupDao().getAll().first() + db.blockRuleDao().getAll().first() }.isEmpty())
    }

    @Test
    fun strictModeHoldsBackWeakeningSavesAndDeletesUntilTheChallengeIsTyped() {
        val groupId = runBlocking {
            // The group matches GAME by category and holds com.chat by hand, with the form's
            // default rule, and is saved before strict mode is on.
            repository.saveGroup(null, "Play", setOf(AppCategory.GAME), setOf("com.chat"), emptySet(), GroupRuleForm().toRule(null))
        }
        runBlocking { prefs.setStrictModeEnabled(true) }
        val edit = editor(groupId)
        val loaded = edit.state.await { !it.isLoading }
        // Dropping the hand-picked Chat weakens the group, so saving raises a challenge.
        edit.removeMember(loaded.members.first { it.app.packageName == "com.chat" })
        edit.save()
        val challenge = edit.challenge.await { it != null }!!
        assertEquals("Save changes that reduce blocking", challenge.prompt)
        // Until the challenge is answered, com.chat is the only stored member row.
        assertEquals(setOf("com.chat"), runBlocking { db.appGroupDao().getMemberRows(groupId) }.map { it.packageName }.toSet())
        edit.verifyChallenge(challenge.target)
        edit.state.await { it.isFinished }
        // No member rows are left: the category's games never had rows, as the read above showed
        // only com.chat.
        assertTrue(runBlocking { db.appGroupDao().getMemberRows(groupId) }.isEmpty())

        val gone = editor(groupId)
        // A delete confirmed before the group has loaded deletes nothing; once loaded it is judged.
        gone.confirmDelete()
        gone.state.await { !it.isLoading }
        gone.confirmDelete()
        assertEquals("Delete this group", gone.challenge.await { it != null }!!.prompt)
        // Cancelling clears the challenge, and the group is still stored.
        gone.cancelChallenge()
        assertNull(gone.challenge.value)
        assertEquals(1, runBlocking { db.appGroupDao().getAll().first() }.size)
    }

    @Test
    fun theScreenComposesTheEditor() {
        val vm = editor()
        vm.state.await { !it.isLoading }
        vm.toggleCategory(AppCategory.GAME)
        // Picks include Chat, so both the Social category label and the app names are expected on
        // screen.
        vm.applyPicked(setOf("com.chat", "com.game", "com.game2"))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { opened += it }.get()
        activity.setContent { GroupEditorScreen(vm, {}, {}) }
        val texts = screenTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("New group", "Save", "Name", "Social", "Chat", "Game", "Game 2")))
    }
}
