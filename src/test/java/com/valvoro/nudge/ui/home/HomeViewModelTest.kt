/*
 * Tests HomeViewModel over an in-memory database seeded with usage events and an all-apps
 * hard-block rule. It first checks the view model's state flows, then HomeScreen rendered in a
 * bare ComponentActivity. The view model is built by hand with real repositories and calculators,
 * the app graph's shared preferences and Dispatchers.IO, so its flows fill in from background
 * threads. await keeps a collector running and idles the main looper until a flow reaches the
 * wanted value. Activities a test opens are kept in opened and closed, with the database, after
 * each test.
 */
package com.valvoro.nudge.ui.home

import com.valvoro.nudge.appGraph
import android.os.Looper
import androidx.activity.ComponentActivity
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import androidx.activity.compose.setContent
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.FirstUnlockStateCache
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.engine.ScheduleEvaluator
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.nuke.NukeClock
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.ui.screens.home.HomeChartsBuilder
import com.valvoro.nudge.ui.screens.home.HomeScreen
import com.valvoro.nudge.ui.screens.home.HomeViewModel
import com.valvoro.nudge.ui.screens.stats.InsightsCalculator
import com.valvoro.nudge.ui.screens.stats.StatsCalculator
import com.valvoro.nudge.ui.theme.NudgeTheme
import com.valvoro.nudge.util.NudgeLogger
import com.valvoro.nudge.ui.screens.screenTexts
import com.valvoro.nudge.ui.screens.click
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The second test finds and clicks labels from the top of the home screen down to Settings on this
 * 400dp by 3000dp screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class HomeViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, NudgeDatabase::class.java).allowMainThreadQueries().build()
    private val prefs = appGraph().nudgePreferences()
    private val screenTime = ScreenTimeProvider(context, TimeTracker())
    private val rules = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())
    private val zone = ZoneId.systemDefault()
    /**
     * Computed once per test instance in the system zone; at() counts days back from it.
     */
    private val today = LocalDate.now(zone)

    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() {
        closeActivities(opened)
        db.close()
    }

    /**
     * Epoch millis of that minute past midnight, daysAgo days before today; at(1, 4) is 00:04
     * yesterday. minute must be 0 to 59, since atTime rejects larger values.
     */
    private fun at(daysAgo: Long, minute: Int) =
        today.minusDays(daysAgo).atTime(0, minute).atZone(zone).toInstant().toEpochMilli()

    /**
     * The NukeClock throws if the view model ever reads it, which these tests do not expect it to
     * do.
     */
    private fun viewModel() = HomeViewModel(
        context, prefs, UsageRepository(context, db.usageEventDao(), TimeTracker(), screenTime), rules, screenTime,
        TimeTracker(), HomeChartsBuilder(StatsCalculator(TimeTracker())), InstalledAppsRepository(context),
        InsightsCalculator(), EssentialApps(context, NudgeLogger()),
        ScheduleEvaluator(FirstUnlockStateCache(prefs, NudgeLogger())), NukeClock { error("unused") }, Dispatchers.IO,
    )

    private fun <T> HomeViewModel.await(flow: StateFlow<T>, done: (T) -> Boolean): T {
        // The collector gives the flow a subscriber while the loop waits; it is cancelled before
        // returning.
        val job = viewModelScope.launch { flow.collect {} }
        val deadline = System.currentTimeMillis() + 5_000
        // On timeout the last value is returned anyway, and the caller's assertions fail on it.
        while (!done(flow.value) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        job.cancel()
        return flow.value
    }

    /**
     * Returns the id of the saved all-apps rule, which the lock cards and the editor callback are
     * checked against.
     */
    private fun seed(): Long = runBlocking {
        // Today has three blocked events with a mode (two DELAY on com.a, one HOLD on com.b) and
        // one changed mind on com.a; yesterday has one changed mind on com.b.
        db.usageEventDao().insertAll(
            listOf(
                UsageEvent(packageName = "com.a", timestamp = at(0, 1), wasBlocked = true, blockMode = "DELAY"),
                UsageEvent(packageName = "com.a", timestamp = at(0, 2), wasBlocked = true, blockMode = "DELAY"),
                UsageEvent(packageName = "com.b", timestamp = at(0, 3), wasBlocked = true, blockMode = "HOLD"),
                UsageEvent(packageName = "com.a", timestamp = at(0, 4), wasBlocked = true, userChangedMind = true),
                UsageEvent(packageName = "com.b", timestamp = at(1, 4), wasBlocked = true, userChangedMind = true),
            ),
        )
        rules.saveAllAppsRule(BlockRule(allApps = true, mode = "HARD_BLOCK", enabled = true))
    }

    @Test
    fun stateFromSeededRulesAndUsageAndTheSwitchGoesOff() {
        val ruleId = seed()
        val vm = viewModel()
        val state = vm.await(vm.uiState) { it.charts.trendData.isNotEmpty() && it.topBlocked.isNotEmpty() }
        // The three events with a blockMode count as nudges shown; the changed-mind events count
        // as resisted: one today, two over all days.
        assertEquals(listOf(3, 1, 3, 2), listOf(state.nudgesShownToday, state.resistedToday, state.nudgesShownAllTime, state.resistedAllTime))
        // A resisted event on each of yesterday and today gives both streaks a value of 2.
        assertEquals(listOf(2, 2), listOf(state.currentStreak, state.bestStreak))
        assertEquals(listOf(3, 2), listOf(state.charts.blockedSum, state.charts.walkedAwaySum))
        // com.a has two blocked events with a mode and com.b one, listed in descending order.
        assertEquals(listOf("com.a" to 2, "com.b" to 1), state.topBlocked.map { it.packageName to it.count })
        assertEquals(listOf(ruleId), vm.await(vm.lockCards) { it.isNotEmpty() }.map { it.ruleId })

        // With Strict Mode on, turning blocking off waits for the challenge to be typed back.
        runBlocking { prefs.setStrictModeEnabled(true) }
        assertTrue(vm.await(vm.globalEnabled) { it })
        // With Strict Mode on, turnOffAll only raises a challenge; blocking stays on until its
        // target is typed.
        vm.turnOffAll()
        val target = vm.await(vm.challenge) { it != null }!!.target
        vm.verifyChallenge("wrong")
        // One idle lets a wrong answer take effect, yet the challenge stays up and blocking stays
        // on.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(vm.challenge.value != null && vm.globalEnabled.value)
        vm.verifyChallenge(target)
        assertFalse(vm.await(vm.globalEnabled) { !it })
    }

    @Test
    fun homeScreenShowsTheStateAndEachButtonNavigates() {
        val ruleId = seed()
        val vm = viewModel()
        vm.await(vm.uiState) { it.topBlocked.isNotEmpty() }
        vm.await(vm.lockCards) { it.isNotEmpty() }
        val calls = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { opened += it }.get()
        activity.setContent {
            NudgeTheme {
                HomeScreen(
                    viewModel = vm,
                    onNavigateToApps = { calls += "apps" },
                    onNavigateToStats = { calls += "stats" },
                    onNavigateToSettings = { calls += "settings" },
                    onNavigateToWillpower = { calls += "willpower" },
                    onNavigateToInterventions = { calls += "interventions" },
                    onNavigateToAppDetail = { calls += "detail:$it" },
                    onNavigateToNuke = { calls += "nuke" },
                    onNavigateToAllAppsEditor = { calls += "allApps:$it" },
                )
            }
        }
        val texts = screenTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Blocking is on", "All apps are blocked", "3", "com.a", "Manage apps")))

        // Each callback appends one entry, so the expected list checks which callback each label
        // reaches and that each click fires exactly one.
        for (label in listOf("Manage apps", "Stats", "Willpower", "Interventions", "com.a", "All apps are blocked", "Nuke", "Settings")) {
            click(label)
        }
        assertEquals(
            listOf("apps", "stats", "willpower", "interventions", "detail:com.a", "allApps:$ruleId", "nuke", "settings"),
            calls,
        )
    }
}
