package com.valvoro.nudge.domain.engine

import com.valvoro.nudge.domain.groups.GroupMembershipResolver
import com.valvoro.nudge.domain.model.ActiveRule
import com.valvoro.nudge.domain.model.AllAppsBlock
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.model.BlockRuleData
import com.valvoro.nudge.domain.model.RuleTarget
import java.util.Calendar
import java.util.TimeZone

open class TimeTracker {

    /** The shared instance, so callers may also use the functions statically. */
    companion object : TimeTracker()

    /**
     * Integer division truncates, and seconds are dropped once hours show: 3_725_000 ms gives "1h
     * 2m", 90_000 gives "1m 30s", 120_000 gives "2m" and 999 gives "0s".
     */
    fun formatDuration(millis: Long): String {
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return when {
            hours > 0 -> "${hours}h ${minutes}m"
            minutes > 0 -> if (seconds > 0) "${minutes}m ${seconds}s" else "${minutes}m"
            else -> "${seconds}s"
        }
    }

    /**
     * Resolve all rules that apply to a given package from a list of rules, and describe each
     * one as an [ActiveRule]. [GroupMembershipResolver.groupIdsOf] is passed the category and
     * browser from [CoverageFacts] to decide the package's group membership.
     */
    fun resolveRulesForPackage(
        packageName: String,
        allRules: List<BlockRuleData>,
        membership: GroupMembershipResolver,
        facts: CoverageFacts,
    ): List<ActiveRule> {
        // Group ids are resolved once per package and reused by every rule's covers check.
        val groupIds = membership.groupIdsOf(packageName, facts.category, facts.browser)
        return allRules.filter { it.covers(packageName, groupIds, facts) }.map { rule ->
            // A rule targets a single app, a group, or all apps (with exceptions), in that order.
            val rulePackage = rule.packageName
            val ruleGroupId = rule.groupId
            val target = when {
                rulePackage != null -> RuleTarget.App(rulePackage)
                ruleGroupId != null -> RuleTarget.Group(ruleGroupId)
                rule.allApps -> RuleTarget.AllApps(rule.exceptPackages, rule.exceptGroupIds)
                else -> null
            }
            // Group rules are labelled by the group name stored on the rule.
            val targetName = when (target) {
                is RuleTarget.Group -> rule.groupName?.takeIf { it.isNotBlank() } ?: "Group"
                is RuleTarget.AllApps -> "All apps"
                else -> null // App and untargeted rules are labelled by their action.
            }

            // Clauses joined by " - ": the in-app features (joined ", "), then the target or
            // action label; modifiers follow in parentheses.
            val clauses = mutableListOf<String>()
            val features = rule.inAppFeatures
            if (!features.isNullOrEmpty()) clauses.add(features.joinToString(", ") { AppEndpoint.parse(it).label })
            val actionPart = when (rule.mode) {
                BlockMode.HARD_BLOCK -> "Hard Block"
                BlockMode.DELAY -> "Delay"
                BlockMode.HOLD -> "Hold"
                BlockMode.BREATHING -> "Breathing"
                BlockMode.MIRROR -> "Mirror"
                // With no block mode, a daily limit still gives the rule a meaningful action
                // label.
                BlockMode.NONE -> if (rule.dailyLimitMinutes != null) "Daily limit" else "No block"
            }
            clauses.add(targetName ?: actionPart)
            val modifiers = mutableListOf<String>()
            if (rule.scheduleDays != null) modifiers.add("scheduled")
            if (rule.dailyLimitMinutes != null) modifiers.add("${rule.dailyLimitMinutes} min/day")
            // A group rule named "Social" in HARD_BLOCK mode, with one feature, a schedule and a
            // 30-minute limit, reads "<feature label> - Social (scheduled, 30 min/day)".
            var description = clauses.joinToString(" - ")
            if (modifiers.isNotEmpty()) description += " (${modifiers.joinToString(", ")})"
            val allAppsBlock = if (target is RuleTarget.AllApps) {
                // Only excepted group ids with a known definition are listed.
                val known = target.exceptGroupIds.filter { membership.definitions.containsKey(it) }
                val names = rule.exceptGroupNames
                val exceptPkgs = target.exceptPackages.toList()
                val resolvedGroupPkgs = known.flatMap {
                    membership.membersOf(it, emptyMap(), emptySet(), emptySet())
                }
                // exceptPackages, exceptGroupNames, exceptGroupIds, allowedPackages
                AllAppsBlock(
                    exceptPkgs,
                    names,
                    ArrayList(known),
                    (exceptPkgs + resolvedGroupPkgs).distinct(),
                )
            } else null
            // Arguments are positional, so this order must match the ActiveRule constructor's
            // parameter order.
            ActiveRule(rule.mode, rule.delaySeconds, rule.dailyLimitMinutes, rule.enabled, rule.scheduleDays, rule.scheduleStartMinute, rule.scheduleEndMinute, rule.inAppFeatures, rule.grayscale, description, rule.tabVanish, rule.followingSteer, rule.keepPassOnShortTrips, allAppsBlock, rule.firstUnlockMinutes, rule.armedAt)
        }
    }

    /**
     * Returns [now] moved back by [days] days, in the device's timezone.
     */
    fun startOfDayDaysBefore(days: Int, now: Long): Long {
        val cal = Calendar.getInstance(TimeZone.getDefault())
        cal.timeInMillis = now
        // The time of day of now is kept, and DAY_OF_YEAR arithmetic rolls back across month and
        // year boundaries.
        cal.add(Calendar.DAY_OF_YEAR, -days)
        return cal.timeInMillis
    }

    /**
     * Returns the start of today (midnight) in the device's timezone.
     */
    fun startOfToday(): Long {
        // The instance starts at the current instant, so only the time-of-day fields need
        // clearing. MILLISECOND must be cleared too, or leftover millis remain in the result.
        val cal = Calendar.getInstance(TimeZone.getDefault())
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }
}
