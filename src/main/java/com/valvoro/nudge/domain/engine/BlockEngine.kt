package com.valvoro.nudge.domain.engine

import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.model.ActiveRule
import com.valvoro.nudge.domain.model.BlockDecision
import com.valvoro.nudge.domain.model.BlockMode
import java.util.Calendar

/**
 * The block decision for one package from the rules that cover it
 * ([TimeTracker.resolveRulesForPackage]).
 *
 * Precedence:
 *  1. A Nuke session hard-blocks, whatever the rules say; an emergency pass does not lift it.
 *  2. An emergency pass in use lets the app through.
 *  3. Of the enabled rules that are in their schedule (or first-unlock window), that target the
 *     app or the [feature] in front, and that don't list the app among an all-apps rule's allowed
 *     apps, the strongest block wins: a used-up daily limit is a hard block, otherwise the rule's
 *     mode applies (a rule with no mode only counts toward the limit).
 */
class BlockEngine(
    private val scheduleEvaluator: ScheduleEvaluator,
    logger: NudgeLog,
) {
    private val log = logger.tagged("BlockEngine")

    fun decide(
        packageName: String,
        rules: List<ActiveRule>,
        usedTodayMs: Long,
        now: Calendar,
        nuked: Boolean = false,
        passActive: Boolean = false,
        feature: String? = null,
    ): BlockDecision {
        if (nuked) {
            return BlockDecision(shouldBlock = true, mode = BlockMode.HARD_BLOCK, ruleName = "Nuke", nuke = true, feature = feature)
        }
        if (passActive) return BlockDecision.ALLOW.copy(feature = feature)

        var best: BlockDecision? = null
        var grayscale = false
        var limitMinutes: Int? = null
        var remainingMs: Long? = null
        for (rule in rules) {
            if (!rule.enabled) continue
            // A rule on in-app features applies only while one of them is in front.
            val features = rule.inAppFeatures
            if (!features.isNullOrEmpty() && features.none { it.equals(feature, ignoreCase = true) }) continue
            if (rule.allAppsBlock?.allowedPackages?.contains(packageName) == true) continue
            if (!scheduleEvaluator.isActiveAt(rule, now)) continue
            if (rule.grayscale) grayscale = true

            val limit = rule.dailyLimitMinutes
            val left = limit?.let { it * 60_000L - usedTodayMs }
            if (limit != null && left != null && (remainingMs == null || left < remainingMs)) {
                limitMinutes = limit
                remainingMs = left.coerceAtLeast(0L)
            }
            val candidate = when {
                left != null && left <= 0L -> BlockDecision(
                    shouldBlock = true,
                    mode = BlockMode.HARD_BLOCK,
                    ruleName = rule.description,
                    blockUntilMs = nextDayStart(now),
                    dailyLimitMinutes = limit,
                    dailyTimeRemainingMs = 0L,
                    daily = true,
                )
                rule.mode != BlockMode.NONE -> BlockDecision(
                    shouldBlock = true,
                    mode = rule.mode,
                    delaySeconds = rule.delaySeconds,
                    ruleName = rule.description,
                    blockUntilMs = windowEnd(rule, now),
                )
                else -> null
            }
            if (candidate != null && (best == null || stronger(candidate, best))) best = candidate
        }

        val decision = (best ?: BlockDecision.ALLOW).copy(
            dailyLimitMinutes = limitMinutes,
            dailyTimeRemainingMs = remainingMs,
            grayscale = grayscale,
            feature = feature,
        )
        if (decision.shouldBlock) log.d("$packageName: ${decision.mode} by ${decision.ruleName}")
        return decision
    }

    /** Hard block over the camera and breath modes, those over a delay; then the longer wait. */
    private fun strength(mode: BlockMode): Int = when (mode) {
        BlockMode.HARD_BLOCK -> 3
        BlockMode.MIRROR, BlockMode.BREATHING, BlockMode.HOLD -> 2
        BlockMode.DELAY -> 1
        BlockMode.NONE -> 0
    }

    private fun stronger(a: BlockDecision, b: BlockDecision): Boolean {
        val sa = strength(a.mode)
        val sb = strength(b.mode)
        if (sa != sb) return sa > sb
        if (a.daily != b.daily) return a.daily
        return a.delaySeconds > b.delaySeconds
    }

    /** When the rule's current window closes: its first-unlock window or its schedule. */
    private fun windowEnd(rule: ActiveRule, now: Calendar): Long? =
        if (rule.firstUnlockMinutes != null) {
            scheduleEvaluator.firstUnlockEnd(rule.firstUnlockMinutes, rule.scheduleDays, rule.armedAt, now)
        } else {
            scheduleEvaluator.windowEndAt(rule.scheduleDays, rule.scheduleStartMinute, rule.scheduleEndMinute, now)
        }

    /** Daily usage counts from local midnight, so a used-up limit lasts until the next one. */
    private fun nextDayStart(now: Calendar): Long {
        val cal = now.clone() as Calendar
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        cal.add(Calendar.DAY_OF_YEAR, 1)
        return cal.timeInMillis
    }
}
