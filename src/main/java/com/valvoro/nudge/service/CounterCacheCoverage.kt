package com.valvoro.nudge.service

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.RuleSnapshot
import com.valvoro.nudge.domain.engine.CoverageFacts
import com.valvoro.nudge.domain.engine.covers
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.model.BlockRuleData
import com.valvoro.nudge.domain.model.RuleTarget
import com.valvoro.nudge.domain.packages.AppCategory

/**
 * Works out which device lists a rules refresh has to fetch, and which cache entries a
 * snapshot produces for [CounterCacheRefresher].
 *
 * - [Needs.launchable] — the launchable map and the browser set are only fetched when an
 *   all-apps rule or a category-based group rule is present.
 * - [Needs.essentials] — only fetched when some all-apps or group rule is present.
 */
internal object CounterCacheCoverage {

    /** Which of the two catch-all-only device lists a snapshot actually needs. */
    data class Needs(val essentials: Boolean, val launchable: Boolean)

    /** Enabled rules paired with their cache entry; rules without an entry are dropped. */
    private fun templatedRules(snapshot: RuleSnapshot): List<Pair<BlockRuleData, CounterCacheEntry>> =
        snapshot.enabledRules.zip(snapshot.ruleData)
            .mapNotNull { (rule, data) ->
                if (data.enabled) CounterCacheRefresher.entryFor(rule)?.let { data to it } else null
            }

    /**
     * Fetches only the device lists some rule needs, then merges the app and web entries
     * of the snapshot.
     */
    suspend fun load(
        snapshot: RuleSnapshot,
        launchable: suspend () -> Map<String, AppCategory>,
        essentials: suspend () -> Set<String>,
        browsers: suspend () -> Set<String>,
    ): List<Pair<String, CounterCacheEntry>> {
        // Needs are worked out before any fetch, so a device list no rule uses is never loaded and
        // stays empty, which then covers nothing in appEntries.
        val needs = needs(snapshot)
        val device = CounterCacheDevice(
            launchable = if (needs.launchable) launchable() else emptyMap(),
            essentials = if (needs.essentials) essentials() else emptySet(),
            browsers = if (needs.launchable) browsers() else emptySet(),
        )
        return CounterCacheRefresher.mergeEntries(appEntries(snapshot, device) + webEntries(snapshot.enabledRules))
    }

    /**
     * Decide which catch-all-only lists a snapshot needs. All-apps rules need both; a
     * group rule needs the essentials, and the launchable list only when the group
     * relies on categories.
     */
    fun needs(snapshot: RuleSnapshot): Needs {
        var essentials = false
        var launchable = false
        templatedRules(snapshot).forEach { (rule, _) ->
            val packageName = rule.packageName
            val groupId = rule.groupId
            // A package name wins over a group id, and both win over the all-apps flag; a rule
            // with none of these needs no device list.
            val target = when {
                packageName != null -> RuleTarget.App(packageName)
                groupId != null -> RuleTarget.Group(groupId)
                rule.allApps -> RuleTarget.AllApps(rule.exceptPackages, rule.exceptGroupIds)
                else -> null
            }
            when (target) {
                is RuleTarget.AllApps -> {
                    essentials = true
                    launchable = true
                }
                is RuleTarget.Group -> {
                    essentials = true
                    // Only this group's id is checked, so a group built purely from explicit
                    // includes does not trigger the launchable fetch.
                    if (snapshot.membership.usesCategories(listOf(target.groupId))) launchable = true
                }
                is RuleTarget.App, null -> Unit
            }
        }
        return Needs(essentials, launchable)
    }

    /**
     * The `pkg -> entry` pairs for every enabled app-scoped templated rule.
     *
     * Candidates are the union of:
     *  - every rule's explicit target package, and
     *  - the packages included by group definitions plus the currently-launchable packages.
     */
    fun appEntries(
        snapshot: RuleSnapshot,
        device: CounterCacheDevice,
    ): List<Pair<String, CounterCacheEntry>> {
        val membership = snapshot.membership
        val rules = templatedRules(snapshot)
        // With no templated rule no entry can come out, so the membership and device lists are not
        // scanned.
        if (rules.isEmpty()) return emptyList()

        // A set, so a package named by a rule, a group and the launchable map is checked only
        // once.
        val candidates = mutableSetOf<String>()
        rules.forEach { (rule, _) -> rule.packageName?.let(candidates::add) }
        for (def in membership.definitions.values) candidates.addAll(def.includes)
        // Launchable packages let all-apps and category-based groups reach packages that no rule
        // or group names.
        candidates.addAll(device.launchable.keys)

        val out = mutableListOf<Pair<String, CounterCacheEntry>>()
        for (pkg in candidates) {
            val category = device.launchable[pkg]
            val facts = CoverageFacts(
                pkg in device.essentials,
                device.launchable.containsKey(pkg),
                category,
                pkg in device.browsers,
            )
            val ids = membership.groupIdsOf(pkg, category, pkg in device.browsers)
            for ((rule, entry) in rules) {
                // Every covering rule adds its own pair, so one package can appear several times
                // before mergeEntries.
                if (rule.covers(pkg, ids, facts)) out += pkg to entry
            }
        }
        return out
    }

    /** The web-domain entries of every rule; the web block mode falls back to the rule's mode, then to a hard block. */
    fun webEntries(rules: List<BlockRule>): List<Pair<String, CounterCacheEntry>> {
        val out = mutableListOf<Pair<String, CounterCacheEntry>>()
        for (rule in rules) {
            // A null or unparsable web mode falls back to the rule's mode; if both fail the
            // domains are treated as hard-blocked.
            val mode = BlockMode.parse(rule.webBlockMode) ?: BlockMode.parse(rule.mode) ?: BlockMode.HARD_BLOCK
            out.addAll(
                CounterCacheRefresher.webEntriesFor(
                    rule.webDomains,
                    mode != BlockMode.NONE,
                    rule.autoKickAfterMinutes,
                    rule.autoKickCooldownSeconds,
                )
            )
        }
        return out
    }

}
