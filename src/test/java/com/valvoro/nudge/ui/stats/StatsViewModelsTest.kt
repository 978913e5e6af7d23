/*
 * Runs the stats ViewModels against an in-memory Room database and a shadowed UsageStatsManager.
 * seed inserts nudge events, session adds a resume/pause pair that measures screen time, and await
 * keeps collecting a ViewModel's uiState while idling the main looper. The last test composes
 * StatsScreen around a live StatsViewModel and records its navigation callbacks.
 */
package com.valvoro.nudge.ui.stats

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.ui.screens.click
import com.valvoro.nudge.ui.screens.screenTexts
import androidx.activity.compose.setContent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.db.entity.UsageEvent
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.ScreenTimeProvider
import com.valvoro.nudge.data.repository.UsageRepository
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.ui.screens.stats.AppDetailViewModel
import com.valvoro.nudge.ui.screens.stats.InsightsCalculator
import com.valvoro.nudge.ui.screens.stats.InsightsRange
import com.valvoro.nudge.ui.screens.stats.InterventionsViewModel
import com.valvoro.nudge.ui.screens.stats.StatsCalculator
import com.valvoro.nudge.ui.screens.stats.StatsScreen
import com.valvoro.nudge.ui.screens.stats.StatsViewModel
import com.valvoro.nudge.ui.screens.stats.WillpowerViewModel
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class StatsViewModelsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Main-thread queries are allowed because seeding blocks the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, NudgeDatabase::class.java).allowMainThreadQueries().build()
    private val screenTime = ScreenTimeProvider(context, TimeTracker())
    /**
     * The repositories share one database and one ScreenTimeProvider, so seeded events and
     * sessions reach every ViewModel.
     */
    private val usage = UsageRepository(context, db.usageEventDao(), TimeTracker(), screenTime)
    private val apps = InstalledAppsRepository(context)
    private val zone = ZoneId.systemDefault()
    private val today = LocalDate.now(zone)

    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() {
        closeActivities(opened)
        db.close()
    }

    private fun at(daysAgo: Long, hour: Int, minute: Int = 0) =
        today.minusDays(daysAgo).atTime(hour, minute).atZone(zone).toInstant().toEpochMilli()
    private fun shown(pkg: String, t: Long, mode: String = "DELAY") = UsageEvent(packageName = pkg, timestamp = t, wasBlocked = true, blockMode = mode)
    private fun walked(pkg: String, t: Long) = UsageEvent(packageName = pkg, timestamp = t, wasBlocked = true, userChangedMind = true)
    private fun seed(vararg events: UsageEvent) = runBlocking { db.usageEventDao().insertAll(events.toList()) }
    private fun session(pkg: String, from: Long, to: Long) {
        val manager = shadowOf(context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        // A resume at from and a pause at to form one session of (to - from) in that package.
        manager.addEvent(EventBuilder.buildEvent().setPackage(pkg).setTimeStamp(from).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build())
        manager.addEvent(EventBuilder.buildEvent().setPackage(pkg).setTimeStamp(to).setEventType(UsageEvents.Event.ACTIVITY_PAUSED).build())
    }

    /** Collects [flow] in the ViewModel's scope until [done] holds, running the main looper. */
    private fun <T> ViewModel.await(flow: StateFlow<T>, done: (T) -> Boolean): T {
        // The collector keeps the flow active while waiting. If the deadline passes, the last
        // value is returned anyway, and the assertions report the mismatch.
        val job = viewModelScope.launch { flow.collect {} }
        val deadline = System.currentTimeMillis() + 5_000
        while (!done(flow.value) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        job.cancel()
        return flow.value
    }

    @Test
    fun statsDayTotalsTrendHoursAndAppsOfTheSelectedDay() {
        // Today has two blocks and a walk-away just after midnight. Two days ago has one block at
        // noon.
        seed(shown("com.a", at(0, 0, 5)), shown("com.a", at(0, 0, 6)), walked("com.a", at(0, 0, 7)), shown("com.b", at(2, 12)))
        session("com.a", at(1, 10), at(1, 10, 30))
        val vm = StatsViewModel(usage, apps, screenTime, TimeTracker(), StatsCalculator(TimeTracker()), Dispatchers.IO)
        val now = vm.await(vm.uiState) { it.trendData.size == 7 }
        // Today's two blocks are at index 6 and the block from two days ago is at index 4.
        assertEquals(listOf(0, 0, 0, 0, 1, 0, 2), now.trendData.map { it.blockedCount })
        assertEquals(listOf(2, 1), listOf(now.selectedDayBlocked, now.selectedDayWalkedAway))
        assertEquals(listOf("Today", "6", "false"), listOf(now.dateLabel, "${now.selectedDayIndex}", "${now.canGoForward}"))
        assertEquals(1, now.streakDays)
        // weeklyData[5] is yesterday, which holds the 30-minute session.
        assertEquals(30 * 60_000L, now.weeklyData[5].totalMs)

        vm.goToPreviousDay()
        // One step back is yesterday, at index 5, and moving forward becomes possible.
        val yesterday = vm.await(vm.uiState) { it.dateLabel == "Yesterday" }
        assertEquals(5, yesterday.selectedDayIndex)
        assertTrue(yesterday.canGoForward)
        assertEquals(listOf("com.a"), yesterday.appStats.map { it.packageName })
        assertEquals("30m", yesterday.totalFormatted)
        // The 10:00 to 10:30 session falls wholly in hour 10.
        assertEquals(30 * 60_000L, yesterday.hourlyMs[10])
        assertEquals(0L, yesterday.hourlyMs[11])
        vm.goToPreviousDay()
        // Two days back, at index 4, holds the single noon block.
        assertEquals(1, vm.await(vm.uiState) { it.selectedDayIndex == 4 }.selectedDayBlocked)
        // A day with no events and no usage.
        vm.goToPreviousDay()
        val empty = vm.await(vm.uiState) { it.selectedDayIndex == 3 }
        assertEquals(listOf(0, 0, 0), listOf(empty.selectedDayBlocked, empty.selectedDayWalkedAway, empty.appStats.size))
        vm.jumpToToday()
        assertEquals("Today", vm.await(vm.uiState) { it.isToday }.dateLabel)
    }

    @Test
    fun appDetailCountsTheAppsNudgesByDayAllTimeAndMode() {
        seed(shown("com.a", at(0, 0, 1)), walked("com.a", at(0, 0, 2)), shown("com.a", at(3, 9), "HOLD"), shown("com.b", at(0, 0, 3)))
        val vm = AppDetailViewModel(
            SavedStateHandle(mapOf("packageName" to "com.a")), usage, apps, screenTime, TimeTracker(),
            StatsCalculator(TimeTracker()), Dispatchers.IO,
        )
        val state = vm.await(vm.uiState) { it.blockedCountTotal > 0 }
        // Today counts 1 block and 1 walk-away. All time adds the HOLD block from 3 days ago,
        // giving 2. Events from com.b are not counted.
        assertEquals(listOf(1, 1, 2, 1), listOf(state.blockedCountToday, state.walkedAwayCountToday, state.blockedCountTotal, state.walkedAwayCountTotal))
        assertEquals(mapOf("DELAY" to 1, "HOLD" to 1), state.blockModeBreakdown)
        // No installed app matches, so the package name is used as the app name.
        assertEquals("com.a", state.appName)
    }

    @Test
    fun interventionsTotalsHeatmapDailySeriesAndRange() {
        val tenDaysAgo = at(10, 21)
        seed(shown("com.a", at(0, 0, 1)), shown("com.a", at(1, 9)), shown("com.b", tenDaysAgo), walked("com.a", at(1, 9, 1)))
        val vm = InterventionsViewModel(usage, apps, InsightsCalculator())
        val state = vm.await(vm.uiState) { !it.isLoading }
        val insights = state.insights
        // Today has 1 block, the last 7 days have 2, and the last 30 days add the ten-day-old
        // block for 3. The walk-away is not a block, and the default range totals 3.
        assertEquals(listOf(1, 2, 3, 3), listOf(insights.todayCount, insights.last7DaysCount, insights.last30DaysCount, insights.rangeTotal))
        // Monday is value 1, so it maps to row 0; the block sits in that row at column 21.
        val dow = today.minusDays(10).dayOfWeek.value - 1
        assertEquals(1, insights.heatmap[dow][21])
        // Yesterday and today each hold one block.
        assertEquals(listOf(1, 1), state.dailyCounts.takeLast(2))
        assertEquals(listOf("com.a", "com.b"), state.apps.map { it.label })

        vm.setRange(InsightsRange.SEVEN_DAYS)
        // Narrowing to seven days drops the ten-day-old block, giving 2.
        assertEquals(2, vm.await(vm.uiState) { it.range == InsightsRange.SEVEN_DAYS }.insights.rangeTotal)
    }

    @Test
    fun willpowerRateAndTimeReclaimedFromMeasuredAndDefaultSessions() {
        seed(shown("com.a", at(1, 8)), shown("com.a", at(1, 9)), walked("com.a", at(1, 9, 1)), shown("com.b", at(1, 10)), walked("com.b", at(1, 10, 1)))
        // com.a averages 45 minutes a session, clamped to 30; com.b has none and counts 5.
        session("com.a", at(1, 11), at(1, 11, 45))
        val vm = WillpowerViewModel(usage, apps, screenTime, TimeTracker(), InsightsCalculator(), Dispatchers.IO)
        val state = vm.await(vm.uiState) { !it.isLoading }
        assertEquals(listOf(3, 2, 1), listOf(state.insights.attempts, state.insights.walkAways, state.insights.gaveIn))
        // 30 minutes for com.a's walk-away plus 5 for com.b's gives 35m.
        assertEquals("35m", state.timeReclaimedLabel)
        assertEquals(listOf(1, 1), listOf(state.timeReclaimed.appsMeasured, state.timeReclaimed.appsEstimatedFromDefault))
        // com.a walked away from 1 of 2 blocks and com.b from 1 of 1.
        assertEquals(listOf("50%", "100%"), state.apps.sortedBy { it.packageName }.map { it.rateLabel })
    }

    @Test
    fun statsScreenShowsTheDayAndEachButtonNavigates() {
        // Only yesterday has usage, so the waited-for appStats come from the day after one step
        // back.
        session("com.a", at(1, 10), at(1, 10, 30))
        val vm = StatsViewModel(usage, apps, screenTime, TimeTracker(), StatsCalculator(TimeTracker()), Dispatchers.IO)
        vm.goToPreviousDay()
        vm.await(vm.uiState) { it.appStats.isNotEmpty() }
        val calls = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { opened += it }.get()
        // Each navigation callback records its name, so the test checks both which callbacks fired
        // and in what order.
        activity.setContent {
            StatsScreen(
                viewModel = vm,
                onBack = { calls += "back" },
                onNavigateToAppDetail = { calls += "detail:$it" },
                onNavigateToWillpower = { calls += "willpower" },
                onNavigateToInterventions = { calls += "interventions" },
            )
        }
        val texts = screenTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Usage Stats", "Yesterday", "App usage \u00b7 Yesterday", "com.a", "30m", "Back to today")))
        for (label in listOf("Willpower", "Interventions", "com.a", "Back")) click(label)
        assertEquals(listOf("willpower", "interventions", "detail:com.a", "back"), calls)
        click("Back to today")
        // "Back to today" moves the ViewModel back to today.
        assertEquals("Today", vm.await(vm.uiState) { it.isToday }.dateLabel)
    }
}
