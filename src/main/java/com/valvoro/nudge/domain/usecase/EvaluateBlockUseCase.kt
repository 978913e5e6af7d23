package com.valvoro.nudge.domain.usecase

import com.valvoro.nudge.data.preferences.NudgePreferences
import com.valvoro.nudge.data.repository.ContentFilterRepository
import com.valvoro.nudge.data.repository.RuleSnapshots
import com.valvoro.nudge.domain.ContentFilterAllowlist
import com.valvoro.nudge.domain.ContentFilterBlocklist
import com.valvoro.nudge.domain.ContentFilterUserList
import com.valvoro.nudge.domain.WebDomainMatcher
import com.valvoro.nudge.domain.engine.BlockEngine
import com.valvoro.nudge.domain.engine.CoverageFacts
import com.valvoro.nudge.domain.engine.ScheduleEvaluator
import com.valvoro.nudge.domain.engine.TimeTracker
import com.valvoro.nudge.domain.model.ActiveRule
import com.valvoro.nudge.domain.model.BlockDecision
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.model.BlockRuleData
import com.valvoro.nudge.domain.nuke.NukeEnforcement
import com.valvoro.nudge.domain.packages.EssentialPackages
import com.valvoro.nudge.domain.packages.PackageFacts
import com.valvoro.nudge.service.EmergencyPassManager.Companion.PASS_MS
import com.valvoro.nudge.service.UsageProvider
import java.util.Calendar
import kotlinx.coroutines.flow.first

/**
 * Gathers what the block decision needs for the app (or web page) in front and asks [BlockEngine]:
 * the rules covering the package, today's usage, the Nuke state and the emergency pass.
 */
class EvaluateBlockUseCase(
    private val snapshots: RuleSnapshots,
    private val usage: UsageProvider,
    private val engine: BlockEngine,
    private val timeTracker: TimeTracker,
    private val scheduleEvaluator: ScheduleEvaluator,
    private val preferences: NudgePreferences,
    private val contentFilter: ContentFilterRepository,
    private val nuke: NukeEnforcement,
    private val essentialPackages: EssentialPackages,
    private val packageFacts: PackageFacts,
) {
    /** The decision for [packageName], or for its in-app [feature] when one is in front. */
    suspend fun execute(packageName: String, feature: String? = null): BlockDecision {
        // With protection off nothing is blocked, not even a Nuke session.
        if (!preferences.isGlobalEnabled.first()) return BlockDecision.ALLOW
        val nuked = nuke.isNuked(packageName)
        val snapshot = snapshots.current()
        val fact = packageFacts.factsFor(packageName)
        val facts = CoverageFacts(
            packageName in essentialPackages.current(),
            fact.launchable,
            fact.category,
            packageName in essentialPackages.browsers(),
        )
        @Suppress("UNCHECKED_CAST")
        val rules = timeTracker.resolveRulesForPackage(
            packageName, snapshot.ruleData as List<BlockRuleData>, snapshot.membership, facts,
        )
        return engine.decide(
            packageName = packageName,
            rules = rules,
            usedTodayMs = usage.getDailyForegroundTimeMs(packageName),
            now = Calendar.getInstance(),
            nuked = nuked,
            passActive = passActive(packageName),
            feature = feature,
        )
    }

    /**
     * The decision for [domain] open in [browserPackage]: the content filter first, then the rules
     * that list the domain (or a parent domain) among their web domains, timed against the
     * browser's usage.
     */
    suspend fun evaluateWebDomain(browserPackage: String, domain: String): WebDomainBlockResult {
        if (!preferences.isGlobalEnabled.first()) return WebDomainBlockResult(BlockDecision.ALLOW, null)
        if (preferences.contentFilterEnabled.first()) {
            val blocked = contentFilter.isBlocked(
                domain,
                preferences.contentFilterStrictKeywords.first(),
                ContentFilterAllowlist(preferences.contentFilterAllowlist.first()),
                ContentFilterBlocklist(preferences.contentFilterBlocklist.first()),
            )
            if (blocked) {
                val decision = BlockDecision(shouldBlock = true, mode = BlockMode.HARD_BLOCK, ruleName = "Content filter")
                return WebDomainBlockResult(decision, null)
            }
        }
        val host = WebDomainMatcher.extractDomain(domain) ?: return WebDomainBlockResult(BlockDecision.ALLOW, null)
        @Suppress("UNCHECKED_CAST")
        val rules = (snapshots.current().ruleData as List<BlockRuleData>).filter { rule ->
            val domains = rule.webDomains?.split(",")?.mapNotNullTo(HashSet()) { WebDomainMatcher.extractDomain(it) }
            domains != null && ContentFilterUserList.hostMatches(domains, host)
        }
        if (rules.isEmpty()) return WebDomainBlockResult(BlockDecision.ALLOW, null)
        val decision = engine.decide(
            packageName = browserPackage,
            rules = rules.map { it.asWebRule(host) },
            usedTodayMs = usage.getDailyForegroundTimeMs(browserPackage),
            now = Calendar.getInstance(),
            passActive = passActive(browserPackage),
        )
        return WebDomainBlockResult(decision, browserPackage)
    }

    /**
     * For an app whose budget ran out while in front: the decision again, for the web domain when
     * a browser shows one, with the package whose usage counted.
     */
    suspend fun evaluateSpentBudget(packageName: String, webDomain: String?): SpentBudgetDecision {
        if (webDomain != null) {
            val web = evaluateWebDomain(packageName, webDomain)
            return SpentBudgetDecision(web.decision, webDomain, web.trackingPackage)
        }
        return SpentBudgetDecision(execute(packageName), null, packageName)
    }

    /** A web-domain rule as the engine reads it, in its web mode; in-app features don't apply on a web page. */
    private fun BlockRuleData.asWebRule(host: String): ActiveRule = ActiveRule(
        webBlockMode ?: mode, delaySeconds, dailyLimitMinutes, enabled, scheduleDays, scheduleStartMinute, scheduleEndMinute,
        null, grayscale, host, tabVanish, followingSteer, keepPassOnShortTrips, null, firstUnlockMinutes, armedAt,
    )

    /**
     * Whether an emergency pass for [packageName] is in use. Usage is stored as
     * "package=timestampMs" entries separated by ';'; a pass lasts [PASS_MS].
     */
    private suspend fun passActive(packageName: String): Boolean {
        if (!preferences.emergencyPassEnabled.first()) return false
        val usedAt = preferences.emergencyPassUsage.first().split(';')
            .firstOrNull { it.substringBefore('=') == packageName }
            ?.substringAfter('=')?.toLongOrNull() ?: return false
        val now = System.currentTimeMillis()
        return now >= usedAt && now - usedAt < PASS_MS
    }
}
