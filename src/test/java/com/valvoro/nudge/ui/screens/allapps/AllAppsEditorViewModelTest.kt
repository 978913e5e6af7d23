/*
 * Checks the all-apps editor view model against an in-memory Room database, four cached installed
 * apps, a stubbed essentials source and a stubbed package-facts source, and also renders its
 * screen under Robolectric. Each test builds an editor with editor(), waits on its state flow with
 * await until loading is done, and then drives it through picked exceptions, save or delete
 * confirmations and strict-mode challenges. Afterwards it reads the stored all-apps rows straight
 * from the DAO with rules(). Strict mode is switched on through the shared preferences before the
 * editor is built, so the editor sees it when it judges a change.
 */
package com.valvoro.nudge.ui.screens.allapps

import com.valvoro.nudge.appGraph
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.data.repository.RepositoryRuleSnapshots
import com.valvoro.nudge.domain.packages.AppCategory
import com.valvoro.nudge.domain.packages.PackageFact
import com.valvoro.nudge.domain.packages.PackageFacts
import com.valvoro.nudge.domain.usecase.SetDayStartMinuteUseCase
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.service.EssentialSource
import com.valvoro.nudge.ui.components.PickerSelection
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllAppsEditorViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * An in-memory database, and JUnit makes a new instance of this class for each test, so every
     * test starts with no rules or groups.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, NudgeDatabase::class.java).build()
    /**
     * The same repository both seeds rows in setup and backs the editors, so whatever a test
     * writes first is what the editor loads.
     */
    private val repository = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())
    private val prefs = appGraph().nudgePreferences()
    /**
     * Seeds the installed-apps cache with one app per category; com.phone is also named by the
     * essentials below.
     */
    private val installed = InstalledAppsRepository(context).apply {
        cachedApps = listOf(
            AppInfo("com.chat", "Chat", null, AppCategory.SOCIAL),
            AppInfo("com.game", "Game", null, AppCategory.GAME),
            AppInfo("com.maps", "Maps", null, AppCategory.MAPS),
            AppInfo("com.phone", "Phone", null, AppCategory.UNDEFINED),
        )
    }
    /**
     * A single "phone" source names com.phone and com.settings, and the browsers source is empty;
     * com.settings is not in the cached list, so only com.phone can show among the always-allowed
     * apps.
     */
    private val essentials = EssentialApps(listOf(EssentialSource("phone") { setOf("com.phone", "com.settings") }), NudgeLogger(), EssentialSource("browsers") { emptySet() })
    /**
     * Every package reports the UNDEFINED category, and the second fact is true only for
     * com.phone; cachedOrNull never returns a cached fact.
     */
    private val facts = object : PackageFacts {
        override suspend fun factsFor(packageName: String) = PackageFact(AppCategory.UNDEFINED, packageName == "com.phone", false)
        override fun cachedOrNull(packageName: String): PackageFact? = null
    }

    /**
     * Without a ruleId the handle is empty and the editor starts a new rule; with one, the
     * "ruleId" key makes it load that stored rule.
     */
    private fun editor(ruleId: Long? = null) = AllAppsEditorViewModel(
        SavedStateHandle(if (ruleId == null) emptyMap() else mapOf("ruleId" to ruleId)),
        repository, installed, essentials, facts, prefs,
        SetDayStartMinuteUseCase(prefs, RepositoryRuleSnapshots(repository)), Dispatchers.IO,
    )

    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() {
        // Closes the activities opened by the compose test, then the in-memory database.
        closeActivities(opened)
        db.close()
    }


    /**
     * first() takes the DAO flow's current list; only rows flagged allApps count as this editor's
     * rules.
     */
    private fun rules() = runBlocking { db.blockRuleDao().getAll().first() }.filter { it.allApps }

    @Test
    fun aNewRuleIsSavedWithItsAllowedAppsAndGroupsAndEssentialsAlwaysGetThrough() {
        // The group's rule is a delay with no delaySeconds given, which the editor shows as "Delay
        // 0s" further down.
        val groupId = runBlocking {
            repository.saveGroup(null, "Games", setOf(AppCategory.GAME), emptySet(), emptySet(), BlockRule(mode = "DELAY"))
        }
        val new = editor()
        // Waits for the group list too, so the picked group id refers to a group the editor
        // already knows.
        new.state.await { !it.isLoading && it.tables.groups.isNotEmpty() }
        // The first set holds the allowed package names and the second the allowed group ids.
        new.applyPicked(PickerSelection(setOf("com.maps"), setOf(groupId)))
        val state = new.state.value
        // Only Chat is left to block: Maps and the Games group are allowed, the phone is essential.
        assertEquals(1, state.blockedCount)
        assertEquals(listOf("com.phone"), state.device.alwaysAllowed.map { it.packageName })
        // stillBlocked describes the allowed group's own rule, which keeps applying to its apps.
        assertEquals("Delay 0s", state.allowedGroups.single().stillBlocked)
        assertEquals(listOf("Maps"), state.allowedApps.map { it.appName })
        // Saving takes two steps: requestSave raises the confirmation, and only confirmSave writes
        // the rule and finishes the editor.
        new.requestSave()
        new.state.await { it.showSaveConfirmation }
        new.confirmSave()
        new.state.await { it.isFinished }
        val rule = rules().single()
        // Exceptions are stored as plain text: the single package name, and the group id as its
        // decimal string.
        assertEquals("com.maps", rule.exceptPackages)
        assertEquals("$groupId", rule.exceptGroupIds)
    }

    @Test
    fun strictModeGatesAllowingMoreAndDeletingTheRule() {
        // An existing 15-second all-apps delay, saved before strict mode is turned on so that it
        // goes in unchallenged.
        val ruleId = runBlocking { repository.saveAllAppsRule(BlockRule(mode = "DELAY", delaySeconds = 15, allApps = true)) }
        runBlocking { prefs.setStrictModeEnabled(true) }
        val edit = editor(ruleId)
        edit.state.await { !it.isLoading && it.baseline != null }
        edit.applyPicked(PickerSelection(setOf("com.chat"), emptySet()))
        // Allowing Chat reduces blocking, so under strict mode commit raises a challenge instead
        // of writing.
        edit.commit()
        val challenge = edit.challenge.await { it != null }!!
        assertEquals("Save changes that reduce blocking", challenge.prompt)
        // Nothing has been written yet: the stored rule still has no exceptions.
        assertNull(rules().single().exceptPackages)
        edit.verifyChallenge(challenge.target)
        edit.state.await { it.isFinished }
        assertEquals("com.chat", rules().single().exceptPackages)

        // A fresh editor over the same rule takes the delete path, which also goes through a
        // confirmation and then a challenge.
        val gone = editor(ruleId)
        gone.state.await { !it.isLoading && it.baseline != null }
        gone.requestDelete()
        gone.confirmDelete()
        val deleting = gone.challenge.await { it != null }!!
        assertEquals("Delete this rule", deleting.prompt)
        // The rule is still stored while the challenge is open.
        assertNotNull(rules().singleOrNull())
        gone.verifyChallenge(deleting.target)
        gone.state.await { it.isFinished }
        assertTrue(rules().isEmpty())
    }

    @Test
    fun theScreenComposesTheEditor() {
        val vm = editor()
        vm.state.await { !it.isLoading && it.baseline != null }
        // The controller is kept in opened so that close() tears the activity down after the test.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { opened += it }.get()
        activity.setContent { AllAppsEditorScreen(vm, {}, {}) }
        val texts = screenTexts()
        // Passing texts as the failure message shows everything that was rendered when an expected
        // label is missing.
        assertTrue(texts.toString(), texts.containsAll(listOf("All apps except a few", "Save", "Block all apps", "How", "When", "All the time")))
    }
}
