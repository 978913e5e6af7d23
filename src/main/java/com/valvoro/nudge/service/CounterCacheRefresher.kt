package com.valvoro.nudge.service

import com.valvoro.nudge.data.db.entity.BlockRule

/**
 * Turns rules into counter cache entries: one entry per package (or `web:<domain>` key) holding
 * the counter, time-remaining, auto-kick and reminder settings the overlays and the service read
 * on every app open. [CounterCacheCoverage] works out which packages each rule reaches.
 */
internal object CounterCacheRefresher {

    /** The rule's counter settings, or null when it sets none of them. */
    fun entryFor(rule: BlockRule): CounterCacheEntry? {
        val entry = CounterCacheEntry(
            showCounter = rule.showCounter,
            autoKickAfter = rule.autoKickAfter,
            showTimeRemaining = rule.showTimeRemaining,
            dailyLimitMinutes = rule.dailyLimitMinutes,
            autoKickCooldownSeconds = rule.autoKickCooldownSeconds,
            autoKickAfterMinutes = rule.autoKickAfterMinutes,
            remindAfterMinutes = rule.remindAfterMinutes,
        )
        val setsAny = entry.showCounter || entry.showTimeRemaining || entry.configuresAutoKick ||
            entry.needsForegroundTimeTick
        return if (setsAny) entry else null
    }

    /**
     * One entry per key. Where several rules reach the same package the strictest setting wins:
     * any flag that is on stays on, the lowest threshold and limit, the longest cooldown.
     */
    fun mergeEntries(entries: List<Pair<String, CounterCacheEntry>>): List<Pair<String, CounterCacheEntry>> {
        val merged = LinkedHashMap<String, CounterCacheEntry>()
        for ((key, entry) in entries) {
            val existing = merged[key]
            merged[key] = if (existing == null) entry else CounterCacheEntry(
                showCounter = existing.showCounter || entry.showCounter,
                autoKickAfter = minOfNotNull(existing.autoKickAfter, entry.autoKickAfter),
                showTimeRemaining = existing.showTimeRemaining || entry.showTimeRemaining,
                dailyLimitMinutes = minOfNotNull(existing.dailyLimitMinutes, entry.dailyLimitMinutes),
                autoKickCooldownSeconds = maxOf(existing.autoKickCooldownSeconds, entry.autoKickCooldownSeconds),
                autoKickAfterMinutes = minOfNotNull(existing.autoKickAfterMinutes, entry.autoKickAfterMinutes),
                remindAfterMinutes = minOfNotNull(existing.remindAfterMinutes, entry.remindAfterMinutes),
            )
        }
        return merged.map { it.key to it.value }
    }

    /**
     * The `web:<domain>` entries of one rule's comma-separated [webDomains]. A domain the rule
     * neither blocks nor auto-kicks from needs no entry.
     */
    fun webEntriesFor(
        webDomains: String?,
        blocked: Boolean,
        autoKickAfterMinutes: Int?,
        autoKickCooldownSeconds: Int,
    ): Collection<Pair<String, CounterCacheEntry>> {
        if (!blocked && autoKickAfterMinutes == null) return emptyList()
        val entry = CounterCacheEntry(
            autoKickAfterMinutes = autoKickAfterMinutes,
            autoKickCooldownSeconds = autoKickCooldownSeconds,
        )
        return webDomainsOf(webDomains).map { "web:$it" to entry }
    }

    /** "Instagram.com, www.youtube.com," gives [instagram.com, youtube.com]. */
    fun webDomainsOf(webDomains: String?): List<String> =
        webDomains.orEmpty().split(',')
            .map { it.trim().lowercase().removePrefix("www.") }
            .filter { it.isNotEmpty() }
            .distinct()

    private fun minOfNotNull(a: Int?, b: Int?): Int? = if (a == null) b else if (b == null) a else minOf(a, b)
}
