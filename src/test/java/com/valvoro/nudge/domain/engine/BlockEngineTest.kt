/*
 * Checks how BlockEngine turns a list of active rules into one decision for package "a.b" at a
 * fixed Monday 10:00. The engine sits on a ScheduleEvaluator backed by the first-unlock cache and
 * a silent logger. The tests cover choosing the strongest mode, the schedule and overnight
 * windows, the daily limit and its reset at midnight, allowed apps, in-app features, Nuke and the
 * emergency pass. The rule helper fills ActiveRule positionally, so the order of its arguments
 * must match the constructor.
 */
package com.valvoro.nudge.domain.engine

import com.valvoro.nudge.appGraph
import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.FirstUnlockStateCache
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.model.ActiveRule
import com.valvoro.nudge.domain.model.AllAppsBlock
import com.valvoro.nudge.domain.model.BlockDecision
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.util.NudgeLogger
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlockEngineTest {
    /**
     * This logger drops every message; tagged() wraps the same silent logger, so tagged output is
     * dropped too.
     */
    private val log = object : NudgeLog {
        override fun d(msg: String) {}
        override fun i(msg: String) {}
        override fun w(msg: String, t: Throwable?) {}
        override fun e(msg: String, t: Throwable?) {}
        override fun tagged(tag: String) = NudgeLogger.TaggedLog(this, tag)
    }
    private val engine = BlockEngine(ScheduleEvaluator(FirstUnlockStateCache(appGraph().nudgePreferences(), log)), log)

    // Monday 2026-12-14, 10:00 local time.
    private val now = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 14, 10, 0, 0); set(Calendar.MILLISECOND, 0) }

    /**
     * Only the parameters listed here vary between rules; the other constructor slots are fixed at
     * false, null or 0.
     */
    private fun rule(
        mode: BlockMode, delay: Int = 0, limit: Int? = null, days: List<Int>? = null, start: Int? = null, end: Int? = null,
        features: List<String>? = null, allApps: AllAppsBlock? = null, enabled: Boolean = true, name: String = mode.name,
    ) = ActiveRule(mode, delay, limit, enabled, days, start, end, features, false, name, false, false, false, allApps, null, 0L)

    /**
     * Every decision is made for package "a.b" at the fixed time now.
     */
    private fun decide(vararg rules: ActiveRule, usedMs: Long = 0, nuked: Boolean = false, pass: Boolean = false, feature: String? = null) =
        engine.decide("a.b", rules.toList(), usedMs, now, nuked, pass, feature)

    @Test
    fun strongestActiveRuleDecidesTheMode() {
        assertEquals(BlockDecision.ALLOW, decide())
        // Of two DELAY rules, the one with the longer delay (30 s) wins, and its name is carried
        // into the decision.
        val delay = decide(rule(BlockMode.DELAY, 10), rule(BlockMode.DELAY, 30, name = "long"))
        assertEquals(listOf(true, BlockMode.DELAY, 30, "long"), listOf(delay.shouldBlock, delay.mode, delay.delaySeconds, delay.ruleName))
        // HOLD outranks DELAY, even against a longer 60-second delay.
        assertEquals(BlockMode.HOLD, decide(rule(BlockMode.DELAY, 60), rule(BlockMode.HOLD, 5)).mode)
        // HARD_BLOCK outranks both MIRROR and BREATHING.
        assertEquals(BlockMode.HARD_BLOCK, decide(rule(BlockMode.MIRROR, 5), rule(BlockMode.HARD_BLOCK), rule(BlockMode.BREATHING, 9)).mode)
        // Disabled rules and rules outside their schedule (Tuesdays; 12:00-13:00) don't block.
        assertFalse(decide(rule(BlockMode.HARD_BLOCK, enabled = false), rule(BlockMode.HARD_BLOCK, days = listOf(2)),
            rule(BlockMode.HARD_BLOCK, start = 720, end = 780)).shouldBlock)
        // An overnight window ending now-or-later blocks until its end.
        val evening = now.clone() as Calendar
        evening.set(Calendar.HOUR_OF_DAY, 23)
        // Minutes 1320 to 420 are 22:00 to 07:00, so at 23:00 the block lasts until 07:00 the next
        // day.
        val overnight = engine.decide("a.b", listOf(rule(BlockMode.DELAY, 5, start = 1320, end = 420)), 0, evening)
        // now has minutes and seconds at 0, so moving forward a day and setting the hour to 7
        // gives exactly 07:00.
        val morning = (evening.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 7) }
        assertEquals(morning.timeInMillis, overnight.blockUntilMs)
    }

    @Test
    fun dailyLimitCountsDownThenHardBlocksUntilMidnight() {
        // A NONE rule with only a limit never blocks by itself; it only counts down.
        val limitOnly = rule(BlockMode.NONE, limit = 30)
        val under = decide(limitOnly, usedMs = 20 * 60_000L)
        // 20 of 30 minutes used leaves 10 minutes, which is 600 000 ms.
        assertEquals(listOf(false, 30, 10 * 60_000L), listOf(under.shouldBlock, under.dailyLimitMinutes, under.dailyTimeRemainingMs))
        val spent = decide(limitOnly, rule(BlockMode.DELAY, 10), usedMs = 30 * 60_000L)
        // Once the limit is used up, the decision becomes a daily HARD_BLOCK even though a DELAY
        // rule is present.
        assertEquals(listOf(true, BlockMode.HARD_BLOCK, true, 0L), listOf(spent.shouldBlock, spent.mode, spent.daily, spent.dailyTimeRemainingMs))
        val midnight = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 0) }
        // The daily block lasts until the next midnight in local time.
        assertEquals(midnight.timeInMillis, spent.blockUntilMs)
    }

    @Test
    fun allowedAppsFeaturesNukeAndEmergencyPass() {
        // "a.b" is in the last list of the all-apps block, so that rule lets it through.
        val allApps = rule(BlockMode.HARD_BLOCK, allApps = AllAppsBlock(emptyList<String>(), ArrayList<String>(), ArrayList<Long>(), listOf("a.b")))
        assertFalse(decide(allApps).shouldBlock)
        val reels = rule(BlockMode.HARD_BLOCK, features = listOf("REELS"))
        assertFalse(decide(reels).shouldBlock)
        // The feature rule fires only when a feature is reported, and "reels" matches "REELS"
        // regardless of case.
        assertTrue(decide(reels, feature = "reels").shouldBlock)
        // A pass lets the app through, but never through a Nuke session.
        assertFalse(decide(rule(BlockMode.HARD_BLOCK), pass = true).shouldBlock)
        // Nuke blocks with no rules at all, and the pass does not override it.
        val nuke = decide(pass = true, nuked = true)
        assertEquals(listOf(true, BlockMode.HARD_BLOCK, true), listOf(nuke.shouldBlock, nuke.mode, nuke.nuke))
        // A DELAY block has no end time.
        assertNull(decide(rule(BlockMode.DELAY, 5)).blockUntilMs)
    }
}
