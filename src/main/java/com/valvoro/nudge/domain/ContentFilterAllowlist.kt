package com.valvoro.nudge.domain

/**
 * User-trusted exceptions. Domain entries approve a host (and its
 * subdomains); phrase entries excuse a filter match that one of their
 * occurrences fully covers.
 *
 * Entries are normalized once at construction, the same way
 * [ContentFilterBlocklist] does.
 *
 * [EMPTY] is the list with no entries.
 */
class ContentFilterAllowlist(entries: Collection<String>) {
    val entries: LinkedHashSet<String> = LinkedHashSet()
    private val domains: HashSet<String>
    private val phrases: List<Regex> by lazy {
        this.entries.filterNot(ContentFilterUserList::isDomainEntry)
            .map { Regex(Regex.escape(it), RegexOption.IGNORE_CASE) }
    }

    init {
        for (raw in entries) {
            val entry = ContentFilterUserList.normalize(raw) ?: continue
            this.entries.add(entry)
        }
        domains = ContentFilterUserList.domainEntries(this.entries)
    }

    /** True when the domain of [host], or one of its parent domains, is a trusted domain entry. */
    fun coversHost(host: String): Boolean =
        entries.isNotEmpty() &&
            WebDomainMatcher.extractDomain(host)?.let { ContentFilterUserList.hostMatches(domains, it) } == true

    /** A trusted phrase occurrence in [body] that covers [hitRange] excuses the match. */
    fun excuses(body: String, hitRange: IntRange): Boolean =
        phrases.any { pattern ->
            pattern.findAll(body).any { it.range.first <= hitRange.first && hitRange.last <= it.range.last }
        }

    companion object {
        val EMPTY = ContentFilterAllowlist(emptyList())
    }
}
