package com.valvoro.nudge.domain

/**
 * User-added blocked terms. Content phrases are matched on the page body;
 * domain entries match on the host instead.
 *
 * Entries are normalized and split into domains and words once at construction.
 */
class ContentFilterBlocklist(entries: Collection<String>) {
    val entries: LinkedHashSet<String> = LinkedHashSet()

    /** Domain entries, checked by set lookups against a host and its parent domains. */
    val domains: HashSet<String>

    /** The non-domain entries, matched on the page body. */
    private val words: ArrayList<String>

    init {
        for (raw in entries) {
            val entry = ContentFilterUserList.normalize(raw) ?: continue
            this.entries.add(entry)
        }
        domains = ContentFilterUserList.domainEntries(this.entries)
        words = ArrayList(this.entries.filterNot(ContentFilterUserList::isDomainEntry))
    }

    /** The compiled word patterns, built on first use. */
    val wordPatterns: List<Regex> by lazy {
        words.map { Regex(Regex.escape(it), RegexOption.IGNORE_CASE) }
    }

    companion object {
        val EMPTY = ContentFilterBlocklist(emptyList())
    }
}
