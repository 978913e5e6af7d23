/*
 * Tests the backup screen's view model against real Room databases and the app's shared
 * preferences. It covers exporting from one database and importing into another, refusing
 * malformed files, and the Strict Mode challenge on imports that loosen protection. Each App owns
 * a fresh in-memory database with its own repositories, use cases and BackupViewModel, but all
 * instances share one NudgePreferences. Work the view model launches ends on other threads, so
 * tests run the main looper through until() until an outcome or challenge appears, and they
 * compare databases through App.state().
 */
package com.valvoro.nudge.ui.backup

import com.valvoro.nudge.appGraph
import androidx.datastore.preferences.core.edit
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.db.entity.AppGroup
import com.valvoro.nudge.data.db.entity.AppGroupMember
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.export.RuleExporter
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.usecase.ExportRulesUseCase
import com.valvoro.nudge.domain.usecase.ImportRulesUseCase
import com.valvoro.nudge.domain.usecase.toExported
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.util.NudgeLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Comes from the app graph, so every App in a test reads and writes these same preferences;
     * only the databases are separate.
     */
    private val prefs = appGraph().nudgePreferences()
    /**
     * Every database an App builds is added here and closed after each test.
     */
    private val databases = ArrayList<NudgeDatabase>()

    @After
    fun close() = databases.forEach { it.close() }

    /** A BackupViewModel over its own database, built as the Dagger copy builds it. */
    private inner class App {
        /**
         * Main-thread queries are allowed because state() and the tests call the DAOs directly
         * from runBlocking on the test thread.
         */
        val db = Room.inMemoryDatabaseBuilder(context, NudgeDatabase::class.java).allowMainThreadQueries().build()
            .also { databases += it }
        val rules = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())
        val usage = UsageRepository(context, db.usageEventDao(), TimeTracker(), ScreenTimeProvider(context, TimeTracker()))
        private val installed = InstalledAppsRepository(context)
        private val essentials = EssentialApps(context, NudgeLogger())
        val viewModel = BackupViewModel(
            ExportRulesUseCase(rules, usage, prefs, RuleExporter(), installed, essentials),
            ImportRulesUseCase(rules, usage, prefs, RuleExporter(), installed, essentials),
            prefs,
            Dispatchers.Unconfined,
        )

        suspend fun state() = Triple(
            rules.blockRuleDao.getAll().first().map { it.toExported(rules.appGroupDao.getAll().first().associate { g -> g.id to g.name }) }.toSet(),
            rules.appGroupDao.getAll().first().map { g -> g.name to rules.appGroupDao.getMemberRows(g.id).map { it.packageName to it.excluded }.toSet() }.toSet(),
            usage.usageEventDao.getAllForExport().map { listOf(it.packageName, it.timestamp, it.wasBlocked, it.blockMode, it.userChangedMind) },
        )
    }

    // viewModelScope runs on the main looper while Room and DataStore answer from their own
    // threads, so the looper is run until the launched work has shown its result.
    private fun until(ms: Long = 5_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        // Returns when done() holds or after ms milliseconds, whichever comes first; it never
        // fails on timeout, so the caller's assertions report it.
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    /**
     * Stops on either result because, under Strict Mode, a loosening import shows a challenge and
     * sets no outcome.
     */
    private fun BackupViewModel.confirmAndWait() {
        confirmImport()
        until { uiState.value.importOutcome != null || challenge.value != null }
    }

    @Test
    fun exportThenImportIntoAnEmptyAppGivesTheSameData() = runBlocking {
        val source = App()
        val groupId = source.rules.appGroupDao.insert(AppGroup(name = "Social", categories = "SOCIAL"))
        source.rules.appGroupDao.addMember(AppGroupMember(groupId, "com.chat"))
        source.rules.appGroupDao.addMember(AppGroupMember(groupId, "com.mail", excluded = true))
        // Three rules, one per kind of target: an app, the group, and all apps with one excepted
        // package and the group as an excepted group.
        source.rules.addRule(BlockRule(packageName = "com.video", mode = "DELAY", delaySeconds = 30, dailyLimitMinutes = 20, scheduleDays = "1,2,3"))
        source.rules.addRule(BlockRule(groupId = groupId, mode = "HARD_BLOCK"))
        source.rules.addRule(BlockRule(allApps = true, mode = "HOLD", exceptPackages = "com.maps", exceptGroupIds = "$groupId"))
        source.usage.usageEventDao.insertAll(
            listOf(UsageEvent(packageName = "com.video", timestamp = 1_000, wasBlocked = true, blockMode = "DELAY"), UsageEvent(packageName = "com.video", timestamp = 2_000, userChangedMind = true)),
        )
        prefs.setDayStartMinute(300)
        prefs.setPhoneNudgeEnabled(true)
        prefs.setCustomDelayTitles("Breathe")
        val json = source.viewModel.exportJson()
        // Captured before anything changes, as the picture the target must match after import.
        val expected = source.state()

        // Clears the shared preferences so the checks below can pass only if the import wrote the
        // settings back.
        prefs.dataStore.edit { it.clear() }
        val target = App()
        target.viewModel.onBackupRead(json)
        val preview = target.viewModel.uiState.value.importPreview
        assertNotNull(preview)
        // The preview is read right after onBackupRead, with no waiting; both usage events are new
        // to the empty target.
        assertEquals(2, preview!!.newHistoryCount)
        target.viewModel.confirmAndWait()

        assertEquals(expected, target.state())
        assertEquals(300, prefs.dayStartMinute.first())
        assertTrue(prefs.phoneNudgeEnabled.first())
        assertEquals("Breathe", prefs.customDelayTitles.first())
        val outcome = target.viewModel.uiState.value.importOutcome!!
        // Three rules, the one group Social and two history events were imported.
        assertEquals(listOf(3, 1, 2), listOf(outcome.importedCount, outcome.groupsCreated, outcome.historyImportedCount))

        // The same file again adds nothing: every rule and event is a duplicate.
        target.viewModel.clearImportOutcome()
        // Both events now exist, so the preview counts none as new, and the outcome counts all
        // three rules as duplicates.
        target.viewModel.onBackupRead(json)
        assertEquals(0, target.viewModel.uiState.value.importPreview!!.newHistoryCount)
        target.viewModel.confirmAndWait()
        assertEquals(expected, target.state())
        assertEquals(3, target.viewModel.uiState.value.importOutcome!!.duplicateCount)
    }

    @Test
    fun aMalformedFileIsRefusedWithItsMessageAndChangesNothing() = runBlocking {
        val app = App()
        app.rules.addRule(BlockRule(packageName = "com.video", mode = "DELAY"))
        val before = app.state()
        // Each file fails at a different point: not JSON, JSON without a version, and a version
        // above the supported one. Each leaves no preview and an error outcome, which is cleared
        // before the next file.
        for ((file, message) in listOf(
            "{ not json" to "This file is not a Nudge backup.",
            """{"rules": []}""" to "This file is not a Nudge backup.",
            """{"version": 99}""" to "This backup was made by a newer version of Nudge.",
        )) {
            app.viewModel.onBackupRead(file)
            assertNull(app.viewModel.uiState.value.importPreview)
            assertEquals(message, app.viewModel.uiState.value.importOutcome?.error)
            app.viewModel.clearImportOutcome()
        }
        // A readable file keeps its valid items and names the others.
        app.viewModel.onBackupRead("""{"version":1,"rules":[{"mode":"SLOW","packageName":"a"},{"mode":"DELAY"},{"mode":"DELAY","packageName":"com.x"}]}""")
        // Rules are numbered from 1 in file order: rule 1 has an unknown mode and rule 2 no
        // target, so only the third reaches the preview.
        val result = app.viewModel.uiState.value.importPreview!!.result
        assertEquals(1, result.rules.size)
        assertEquals(listOf("Rule 1: unknown mode SLOW", "Rule 2: a rule needs exactly one of an app, a group or all apps"), result.invalidReasons)
        // Nothing is written until the import is confirmed, so the database still matches its
        // earlier state.
        assertEquals(before, app.state())
    }

    @Test
    fun anImportThatWeakensProtectionUnderStrictModeNeedsTheChallenge() = runBlocking {
        val app = App()
        prefs.setStrictModeEnabled(true)
        // The file turns Strict Mode off, which counts as reducing protection while it is on.
        app.viewModel.onBackupRead("""{"version":1,"rules":[{"mode":"DELAY","packageName":"com.x"}],"settings":{"strictModeEnabled":false}}""")
        app.viewModel.confirmAndWait()
        val challenge = app.viewModel.challenge.value
        assertNotNull(challenge)
        assertEquals("Import a backup that reduces protection", challenge!!.prompt)
        // Until the challenge is passed, neither the rule nor the setting is applied.
        assertTrue(app.rules.blockRuleDao.getAll().first().isEmpty())
        assertTrue(prefs.isStrictModeEnabled.first())

        app.viewModel.verifyChallenge("wrong")
        // Runs the looper for the full 200 ms, since there is no result to wait for, giving a
        // wrong answer time to take effect if it would.
        until(200) { false }
        assertTrue(prefs.isStrictModeEnabled.first())
        app.viewModel.verifyChallenge(challenge.target)
        until { app.viewModel.uiState.value.importOutcome != null }
        assertEquals(1, app.rules.blockRuleDao.getAll().first().size)
        assertEquals(false, prefs.isStrictModeEnabled.first())

        // Tightening needs no challenge.
        app.viewModel.clearImportOutcome()
        prefs.setStrictModeEnabled(true)
        // This file only adds a hard block and changes no settings, so confirming applies it
        // without a challenge.
        app.viewModel.onBackupRead("""{"version":1,"rules":[{"mode":"HARD_BLOCK","packageName":"com.y"}]}""")
        app.viewModel.confirmAndWait()
        assertNull(app.viewModel.challenge.value)
        assertEquals(2, app.rules.blockRuleDao.getAll().first().size)
    }
}
