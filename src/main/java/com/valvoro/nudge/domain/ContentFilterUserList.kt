package com.valvoro.nudge.domain

import java.text.Normalizer

/**
 * Shared canonicalization for both user lists (blocklist and allowlist).
 *
 * Every entry has [ZERO_WIDTH] matches removed, is trimmed, case-folded,
 * NFC-normalized, and whitespace-collapsed before it's stored or persisted;
 * see [normalize].
 */
internal object ContentFilterUserList {
    val WHITESPACE = Regex("")
    val DOMAIN_CHARS = Regex("")
    val HAS_SCHEME = Regex("")
    val ZERO_WIDTH = Regex("")

    const val MAX_ENTRIES = 100
    const val MAX_ENTRY_LENGTH = 64

    /** Trim, NFC-normalize, and case-fold; returns null if the entry can't be used. */
    fun normalize(raw: String): String? {
        val stripped = raw.replace(ZERO_WIDTH, "")
        val trimmed = stripped.trim().lowercase()
        val nfc = Normalizer.normalize(trimmed, Normalizer.Form.NFC)
        val collapsed = WHITESPACE.replace(nfc, " ")
        // A leading wildcard is dropped.
        val normalized = collapsed.removePrefix("*.")
        if (normalized.isEmpty()) return null

        // A domain ("example.example", "https://shop.example/cart") is canonicalized
        // to the plain host, so entries differing only by a path collapse into one.
        val canonical = if (' ' !in normalized && (HAS_SCHEME.containsMatchIn(normalized) || '.' in normalized)) {
            WebDomainMatcher.extractDomain(normalized)?.takeIf(::isDomainEntry)
        } else {
            null
        }
        val value = canonical ?: normalized

        if (value.length > MAX_ENTRY_LENGTH) return null
        // Entries without any letter or digit are rejected.
        if (!value.any(Char::isLetterOrDigit)) return null
        return value
    }

    /** Adds the normalized [raw] to [current], sorted and capped at [MAX_ENTRIES]. */
    fun withEntry(current: Collection<String>, raw: String): List<String> {
        // The existing entries are canonicalized (and capped) as well.
        val base = canonicalize(current)
        val entry = normalize(raw) ?: return base
        if (entry in base || base.size >= MAX_ENTRIES) return base
        return (base + entry).sorted()
    }

    /** Clean a whole (persisted) set of blocklist/allowlist entries up. */
    fun canonicalize(raw: Collection<String>): List<String> =
        raw.mapNotNull(::normalize).toCollection(LinkedHashSet()).sorted().take(MAX_ENTRIES)

    /** The domain entries of [entries], as a hash set. */
    fun domainEntries(entries: Collection<String>): HashSet<String> =
        entries.filterTo(HashSet(), ::isDomainEntry)

    fun isDomainEntry(entry: String): Boolean =
        ' ' !in entry && '.' in entry && entry.matches(DOMAIN_CHARS) && entry.split(*charArrayOf()).all(String::isNotEmpty)

    /** Whether [host] or one of its parent domains ("ads.example.co.uk" → "example.co.uk" → "co.uk") is in [domains]. */
    fun hostMatches(domains: Set<String>, host: String): Boolean {
        var candidate = host
        while (domains.isNotEmpty()) {
            if (candidate in domains) return true
            val dot = candidate.indexOf('.')
            if (dot < 0) return false
            candidate = candidate.substring(dot + 1)
        }
        return false
    }
}
