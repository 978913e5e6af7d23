/*
 * Drives the app list view model over an in-memory Room database, three cached installed apps and
 * an essentials stub. It checks how rows are split into sections, how search narrows them, how
 * toggling an app writes or disables its rule, and how strict mode gates switching blocking off.
 * The view model is built once per test instance, with a collector launched in its viewModelScope
 * so uiState keeps a subscriber while tests wait on it with await. Tests write rules through the
 * repository, wait for the sections to reflect them, and then read rows from the DAO to check what
 * was stored.
 */
package com.valvoro.nudge.ui.screens.apps

import com.valvoro.nudge.appGraph
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository.AppInfo
import com.valvoro.nudge.domain.packages.AppCategory
import com.valvoro.nudge.domain.packages.EssentialPackages
import com.valvoro.nudge.ui.screens.await
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.ui.screens.screenTexts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppListViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, NudgeDatabase::class.java).build()
    private val repository = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())
    private val prefs = appGraph().nudgePreferences()
    private val installed = InstalledAppsRepository(context).apply {
        cachedApps = listOf(
            AppInfo("com.chat", "Chat", null, AppCategory.SOCIAL),
            AppInfo("com.game", "Game", null, AppCategory.GAME),
            AppInfo("com.maps", "Maps", null, AppCategory.MAPS),
        )
    }
    /**
     * The only essential package is com.phone, which is not among the cached apps, and there are
     * no browsers.
     */
    private val essentials = object : EssentialPackages {
        override suspend fun current() = setOf("com.phone")
        override suspend fun browsers() = emptySet<String>()
    }
    /**
     * The empty collect keeps uiState subscribed for the life of the view model, so the values the
     * tests await keep coming.
     */
    private val viewModel = AppListViewModel(installed, repository, prefs, essentials).also { vm ->
        vm.viewModelScope.launch { vm.uiState.collect {} }
    }

    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() {
        closeActivities(opened)
        db.close()
    }

    /** Runs the main looper until [predicate] holds, as Room and the collectors post to it. */

    private fun packages(rows: List<AppRow>) = rows.map { it.appInfo.packageName }

    @Test
    fun sectionsSplitAppsByRulesWithGroupsAllAppsRulesAndSearch() {
        runBlocking {
            // Setup: a hard block on Chat, a Games group with a 30-second delay, and a disabled
            // all-apps rule that excepts Maps.
            repository.addRule(BlockRule(packageName = "com.chat", mode = "HARD_BLOCK"))
            repository.saveGroup(null, "Games", setOf(AppCategory.GAME), emptySet(), emptySet(), BlockRule(mode = "DELAY", delaySeconds = 30))
            repository.saveAllAppsRule(BlockRule(mode = "DELAY", allApps = true, exceptPackages = "com.maps", enabled = false))
        }
        // The writes land asynchronously, so this waits until the groups and all-apps sections
        // have both filled.
        val sections = viewModel.uiState.await { !it.isLoading && it.sections.groups.isNotEmpty() && it.sections.allApps.isNotEmpty() }.sections
        // Chat has its own rule, so it moves out of the other apps into the section of apps with
        // rules.
        assertEquals(listOf("com.chat"), packages(sections.appsWithRules))
        assertEquals("Hard Block", sections.appsWithRules.single().summary)
        assertEquals(listOf("com.game", "com.maps"), packages(sections.otherApps))
        assertEquals("Other apps", sections.otherAppsTitle)
        // Game has no rule of its own but falls in the Games category, so it stays among the other
        // apps and is marked as covered by the group.
        assertEquals("Blocked by Games", sections.otherApps.first().coveredBy)
        // The count is 1 because com.game is the only cached app with the GAME category.
        assertEquals("Games · 1 app", sections.groups.single().title)
        assertTrue(sections.groups.single().blocking)
        // The all-apps rule is listed even though it was saved disabled, and its title names the
        // excepted app.
        assertEquals("All apps except Maps", sections.allApps.single().title)

        // Matching still finds Maps for " MAP", despite the leading space and the different case.
        viewModel.searchQuery.value = " MAP"
        val found = viewModel.uiState.await { it.searchQuery == " MAP" }.sections
        assertEquals(listOf("com.maps"), packages(found.otherApps))
        // Search also filters the groups and the apps with rules, and neither "Games" nor "Chat"
        // matches.
        assertTrue(found.groups.isEmpty() && found.appsWithRules.isEmpty())
        viewModel.searchQuery.value = "zzz"
        val none = viewModel.uiState.await { it.searchQuery == "zzz" }.sections
        // A query that matches nothing empties the all-apps section as well.
        assertTrue(none.otherApps.isEmpty() && none.allApps.isEmpty())
    }

    @Test
    fun switchingAnAppOnMakesAFifteenSecondDelayAndOffPassesStrictMode() {
        val other = viewModel.uiState.await { !it.isLoading && it.sections.otherApps.isNotEmpty() }.sections.otherApps
        // Switching on an app with no rule creates a rule for it.
        viewModel.toggleApp(other.first { it.appInfo.packageName == "com.game" })
        // A non-null summary means the new rule has been read back into the row.
        val row = viewModel.uiState.await { s -> s.sections.otherApps.any { it.appInfo.packageName == "com.game" && it.summary != null } }
            .sections.otherApps.first { it.appInfo.packageName == "com.game" }
        // Kept among the other apps where it was switched on.
        val rules = runBlocking { db.blockRuleDao().getAll().first() }
        assertEquals(1, rules.size)
        // id, createdAt and armedAt are copied from the stored row, so the equality checks every
        // other field: a 15-second delay for com.game, with defaults elsewhere.
        assertEquals(BlockRule(id = rules[0].id, packageName = "com.game", mode = "DELAY", delaySeconds = 15, createdAt = rules[0].createdAt, armedAt = rules[0].armedAt), rules[0])
        assertTrue(row.isOn)

        // Strict mode is turned on only after the rule exists, so switching the app on went
        // through freely.
        runBlocking { prefs.setStrictModeEnabled(true) }
        viewModel.toggleApp(row)
        val challenge = viewModel.challenge.await { it != null }!!
        assertEquals("Turn off blocking for this app", challenge.prompt)
        // A wrong answer leaves the challenge open; idling the main looper lets the rejection
        // finish before the checks.
        viewModel.verifyChallenge("wrong")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(viewModel.challenge.value)
        assertTrue(runBlocking { db.blockRuleDao().getAll().first() }.single().enabled)
        // The target typed back in five-character chunks joined by dashes is accepted.
        viewModel.verifyChallenge(challenge.target.chunked(5).joinToString("-"))
        viewModel.uiState.await { s -> s.sections.otherApps.any { it.appInfo.packageName == "com.game" && !it.isOn } }
        // Switching off keeps the row and only clears enabled, so there is still a single rule.
        assertEquals(false, runBlocking { db.blockRuleDao().getAll().first() }.single().enabled)
    }

    @Test
    fun theScreenShowsTheListWithItsSearchAndBlockSeveralRow() {
        viewModel.uiState.await { !it.isLoading }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { opened += it }.get()
        activity.setContent { AppListScreen(viewModel, {}, {}, {}, {}) }
        val texts = screenTexts()
        // texts is passed as the failure message so a missing label shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Manage Apps", "Search apps and groups", "Block several apps", "Apps", "Chat", "Game", "Maps")))
    }
}
