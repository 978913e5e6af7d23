package com.valvoro.nudge.domain

import java.net.URLDecoder

/**
 * The built-in content filter: the bundled domain blocklist, the default keywords and the search
 * parameters a typed search is read from.
 */
object ContentFilterMatcher {

    /** The bundled domain blocklist, one domain (or hosts-file line) per line. */
    const val BLOCKLIST_ASSET = "content_filter_domains.txt"

    /** Hosts never blocked by the domain tier, whatever the blocklist holds. */
    val ALLOWLIST: Set<String> = setOf(
        "google.com",
        "wikipedia.org",
        "youtube.com",
        "reddit.com",
    )

    /** Browser-internal pages, never filtered. */
    val INTERNAL_SCHEME_PREFIXES: List<String> = listOf(
        "chrome://",
        "chrome-native://",
        "about:",
        "edge://",
        "brave://",
        "opera://",
        "internet://",
        "file://",
    )

    val WEB_SCHEME_PREFIXES: List<String> = listOf("https://", "http://")

    /** Keywords blocked anywhere in the URL-bar text. */
    val DEFAULT_KEYWORDS: List<String> = listOf(
        "porn",
        "xxx",
        "hentai",
        "nsfw",
        "onlyfans",
        "sex",
    )

    /** Keywords that are parts of harmless words ("sussex") match only as whole words. */
    val BOUNDARY_PATTERNS: Map<String, Regex> = mapOf(
        "sex" to Regex("(?<![a-z])sex(?![a-z])"),
        "xxx" to Regex("(?<![a-z])xxx(?![a-z])"),
    )

    /** Words blocked only inside a typed search, and only in strict keyword mode. */
    val AMBIGUOUS_QUERY_KEYWORDS: List<String> = listOf(
        "nude",
        "naked",
        "sexy",
        "boobs",
    )

    /** Query parameters that carry a typed search. */
    val SEARCH_QUERY_PARAMS: Set<String> = setOf("q", "query", "p", "search_query", "text", "wd", "k")

    /** Path prefixes followed by a typed search ("/search/term"). */
    val SEARCH_PATH_PREFIXES: List<String> = listOf("/search/", "/results/", "/s/")

    /**
     * The domains in the blocklist [lines]: blank lines and `#` comments are skipped, a hosts-file
     * line ("0.0.0.0 example.com") gives its last field, and a leading "www." is dropped.
     */
    fun parseBlocklistRoots(lines: Sequence<String>): Set<String> {
        val roots = HashSet<String>()
        for (line in lines) {
            val entry = line.substringBefore('#').trim()
            if (entry.isEmpty()) continue
            val host = entry.split(' ', '\t').last().lowercase().removePrefix("www.")
            if ('.' in host) roots.add(host)
        }
        return roots
    }

    /** URL-decodes [value] ("%20" and "+" are spaces); malformed escapes leave it as it is. */
    fun decode(value: String): String = try {
        URLDecoder.decode(value, "UTF-8")
    } catch (e: IllegalArgumentException) {
        value
    }
}
