/*
 * Checks the per-app configuration view model for one package against an in-memory Room database,
 * the real essential-app and package-fact services, and the app's preferences. viewModel() builds
 * it and blocks in settle until the loaded default or scheduled rule matches whether the table
 * holds rules for that package. edit then replaces the state through _uiState to stand for screen
 * input, and saveAndWait calls save and settles until the state reports saved or a challenge
 * appears. Assertions read the stored rows through rules(), and one test maps a saved schedule
 * through toRuleData and ScheduleWalk to check the days it is on. The last test renders the screen
 * and clicks through it.
 */
package com.valvoro.nudge.ui.screens.config

import com.valvoro.nudge.appGraph
import com.valvoro.nudge.ui.screens.await
import com.valvoro.nudge.ui.screens.click
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.ui.screens.showing
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.RuleSnapshotSource
import com.valvoro.nudge.domain.engine.ScheduleWalk
import com.valvoro.nudge.domain.engine.toRuleData
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.usecase.SetDayStartMinuteUseCase
import com.valvoro.nudge.service.AndroidPackageFacts
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.ui.components.rule.BLOCKING_MODES
import com.valvoro.nudge.util.NudgeLogger
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class UnifiedAppConfigViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * allowMainThreadQueries lifts Room's main-thread check; under Robolectric the test thread is
     * the main looper's thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, NudgeDatabase::class.java).allowMainThreadQueries().build()
    private val repo = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())
    private val prefs = appGraph().nudgePreferences()
    /**
     * No apps are seeded into the cache here, unlike the other editors' tests.
     */
    private val installed = InstalledAppsRepository(context)
    private val pkg = "com.example.feed"

    private val opened = mutableListOf<ActivityController<ComponentActivity>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() {
        closeActivities(opened)
        db.close()
    }

    /**
     * Package facts get a lambda that hands back the same installed-apps repository, and the
     * day-start use case reads snapshots from the same repo.
     */
    private fun viewModel(packageName: String = pkg) = UnifiedAppConfigViewModel(
        SavedStateHandle(mapOf("packageName" to packageName)),
        repo,
        installed,
        EssentialApps(context, NudgeLogger()),
        AndroidPackageFacts(context, Dispatchers.IO, NudgeLogger()) { installed },
        prefs,
        SetDayStartMinuteUseCase(prefs, RuleSnapshotSource(repo, NudgeLogger())),
    ).also { vm ->
        // Loaded once the rules in the table stand in the view model.
        settle { (vm.existingDefaultRule != null || vm.existingScheduledRule != null) == rules(packageName).isNotEmpty() }
    }

    // Runs the main looper (viewModelScope) until [done], with Room's threads in between.
    private fun settle(done: () -> Boolean) {
        // Each of up to 200 rounds idles the main looper to run posted viewModelScope work, checks
        // done, then sleeps 10 ms so Room's background threads can finish; that is roughly two
        // seconds at most.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        // When done never holds, this runs one last idle and returns without failing, leaving the
        // caller's assertions to report.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sets the state the way screen input would, without calling any of the view model's own
     * setters, so save works from exactly this state.
     */
    private fun UnifiedAppConfigViewModel.edit(change: UnifiedAppConfigState.() -> UnifiedAppConfigState) {
        _uiState.value = _uiState.value.change()
    }

    private fun UnifiedAppConfigViewModel.saveAndWait() {
        save()
        settle { uiState.value.isSaved || challenge.value != null }
    }

    private fun rules(packageName: String = pkg): List<BlockRule> = runBlocking { repo.blockRuleDao.getByPackage(packageName).first() }

    @Test
    fun appWithoutRulesLoadsTheDefaults() {
        // Defaults for a package with no rules: weekdays 1 to 5, 6:00 to 9:00, a 30-minute daily
        // limit, a 15-second delay and a delay mode.
        val s = viewModel().uiState.value
        assertEquals(setOf(1, 2, 3, 4, 5), s.scheduleDays)
        assertEquals(listOf(6, 0, 9, 0), listOf(s.startHour, s.startMinute, s.endHour, s.endMinute))
        assertEquals(listOf(30, 15, 30, 60, 30), listOf(s.dailyLimitMinutes, s.defaultDelaySeconds, s.autoKickAfter, s.autoKickCooldownSeconds, s.firstUnlockMinutes))
        assertEquals(BlockMode.DELAY, s.defaultMode)
        assertTrue(s.tabVanish && s.showCounter && s.enabled)
        assertFalse(s.dailyLimitEnabled || s.scheduledOverrideEnabled || s.hasRules)
    }

    @Test
    fun savedModesAndSchedulesAreTheRulesTheEngineReads() {
        // Each mode gets a fresh view model that loads the row saved in the previous round, so
        // single() also checks that a save updates that row rather than adding one.
        for (mode in BLOCKING_MODES) {
            val vm = viewModel()
            vm.edit { copy(defaultMode = mode, defaultDelaySeconds = 30, dailyLimitEnabled = true, dailyLimitMinutes = 60) }
            vm.saveAndWait()
            val rule = rules().single()
            assertEquals(listOf(mode.name, "30", "60"), listOf(rule.mode, rule.delaySeconds.toString(), rule.dailyLimitMinutes.toString()))
        }

        // Days and times: weekends 10:00-12:00 hold the app; the unscheduled rule stays as it was.
        val vm = viewModel()
        // The scheduled override covers days 6 and 7, from 10:00 to 12:00.
        vm.edit { copy(scheduledOverrideEnabled = true, scheduleDays = setOf(6, 7), startHour = 10, endHour = 12) }
        vm.setScheduledMode(BlockMode.HOLD)
        vm.saveAndWait()
        val scheduled = rules().single { it.scheduleDays != null }
        // Times are stored as minutes since midnight, so 10 * 60 = 600 and 12 * 60 = 720, and the
        // days as comma-joined text.
        assertEquals(listOf("HOLD", "6,7", "600", "720"), listOf(scheduled.mode, scheduled.scheduleDays, "${scheduled.scheduleStartMinute}", "${scheduled.scheduleEndMinute}"))
        // 2026-12-19 is a Saturday, 2026-12-21 a Monday.
        val zone = ZoneId.systemDefault()
        val data = scheduled.toRuleData(null, emptyMap())
        val on = listOf(19, 21).map { day ->
            val ms = LocalDateTime.of(2026, 12, day, 11, 0).atZone(zone).toInstant().toEpochMilli()
            // 11:00 is 660 minutes, inside 600 to 720, so only the day listed in scheduleDays
            // reports on.
            ScheduleWalk.LocalClock(zone, ms).isOn(data.scheduleDays, data.scheduleStartMinute, data.scheduleEndMinute)
        }
        assertEquals(listOf(true, false), on)

        // After first unlock: the same rule row turns into a first-unlock wait, times cleared.
        val again = viewModel()
        // A fresh view model picks up the scheduled row saved above.
        assertTrue(again.uiState.value.hasScheduledRule)
        again.setScheduleFirstUnlock(true)
        again.saveAndWait()
        val firstUnlock = rules().single { it.scheduleDays != null }
        assertEquals(scheduled.id, firstUnlock.id)
        // The same id shows the row was updated in place; firstUnlockMinutes takes the default of
        // 30 and both clock times are cleared.
        assertEquals(listOf<Int?>(30, null, null), listOf(firstUnlock.firstUnlockMinutes, firstUnlock.scheduleStartMinute, firstUnlock.scheduleEndMinute))

        // All the time again: the scheduled row goes.
        val plain = viewModel()
        plain.edit { copy(scheduledOverrideEnabled = false) }
        plain.saveAndWait()
        // Turning the override off deletes the scheduled row, not just disables it.
        assertNull(rules().firstOrNull { it.scheduleDays != null })
    }

    @Test
    fun weakeningUnderStrictModeWaitsForTheChallenge() {
        runBlocking {
            repo.addRule(BlockRule(packageName = pkg, mode = "HARD_BLOCK"))
            prefs.setStrictModeEnabled(true)
        }
        // Tightening passes freely: a daily limit added to the hard block.
        val vm = viewModel()
        // Adding a daily limit to a hard block only tightens it, so it saves with the default 30
        // minutes and no challenge.
        vm.edit { copy(dailyLimitEnabled = true) }
        vm.saveAndWait()
        assertNull(vm.challenge.value)
        assertEquals(30, rules().single().dailyLimitMinutes)

        // Loosening to a delay opens the challenge and writes nothing until it is typed back.
        val weaker = viewModel()
        // Going from a hard block to a delay weakens the rule.
        weaker.edit { copy(defaultMode = BlockMode.DELAY) }
        weaker.saveAndWait()
        val challenge = weaker.challenge.value
        assertNotNull(challenge)
        challenge!!
        assertEquals("Save changes that reduce blocking", challenge.prompt)
        // The stored mode is untouched while the challenge is open.
        assertEquals("HARD_BLOCK", rules().single().mode)
        weaker.verifyChallenge("wrong")
        // settle { false } runs every round, so any write caused by the wrong answer would already
        // have landed before the check.
        settle { false }
        assertEquals("HARD_BLOCK", rules().single().mode)
        // The target typed back in five-character dashed chunks is accepted.
        weaker.verifyChallenge(challenge.target.chunked(5).joinToString("-"))
        settle { weaker.uiState.value.isSaved }
        assertEquals("DELAY", rules().single().mode)
        assertNull(weaker.challenge.value)
    }

    @Test
    fun aFeatureSwitchedOffOnTheScreenFollowsTheAppAgain() {
        val insta = "com.instagram.android"
        runBlocking {
            repo.addRule(BlockRule(packageName = insta, mode = "DELAY"))
            // The same package gets a plain delay rule and a separate hard-block rule limited to
            // one in-app feature.
            repo.addRule(BlockRule(packageName = insta, mode = "HARD_BLOCK", inAppFeatures = "REELS"))
        }
        val vm = viewModel(insta)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { opened += it }.get()
        activity.setContent { UnifiedAppConfigScreen(vm, {}, {}, {}) }
        showing("Block Reels on its own")
        // Switching off the feature's own blocking clears its override, so the feature falls back
        // to the app's rule.
        click("Block Reels on its own")
        vm.uiState.await { it.featureOverrides.isEmpty() }
        click("Save")
        settle { vm.uiState.value.isSaved }
        // After saving, only the plain delay rule is left; the feature rule has been removed.
        assertEquals(listOf("DELAY"), rules(insta).map { it.mode })
    }
}
