package com.valvoro.nudge.data.repository

import android.content.Context
import com.valvoro.nudge.domain.ContentFilterAllowlist
import com.valvoro.nudge.domain.ContentFilterBlocklist
import com.valvoro.nudge.domain.ContentFilterMatcher
import com.valvoro.nudge.domain.ContentFilterUserList
import com.valvoro.nudge.domain.WebDomainMatcher
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Matches a typed URL / search query against the Adult Content Filter.
 *
 * Layered matchers:
 *  - exact BLOCKLIST domain match, suffix-walked so `www.`/subdomains of a
 *    listed domain match too, unless the host falls under the built-in allowlist.
 *  - keyword matching (a boundary pattern where one is defined for the keyword,
 *    plain contains otherwise).
 *  - the user's own blocklist (domains and words).
 *  - optionally, ambiguous keywords inside the search term extracted from the text.
 *
 * The blocklist is cached after the first load; loading is serialized by a mutex so two
 * concurrent first-lookups can't both read it.
 */
class ContentFilterRepository(val context: Context) {

    /**
     * Volatile so the unlocked fast-path read sees a set fully published by whichever coroutine
     * loaded it.
     */
    @Volatile
    private var blocklist: Set<String>? = null
    private val loadMutex = Mutex()

    /** Loads the bundled BLOCKLIST. */
    private fun loadBlocklist(): Set<String> =
        context.assets.open(ContentFilterMatcher.BLOCKLIST_ASSET).bufferedReader().useLines { lines ->
            ContentFilterMatcher.parseBlocklistRoots(lines)
        }

    suspend fun ensureLoaded(): Set<String> {
        blocklist?.let { return it }
        return loadMutex.withLock {
            // Rechecked under the lock, so a coroutine that waited behind the first load reuses
            // its result instead of reading the asset again.
            blocklist ?: withContext(Dispatchers.IO) { loadBlocklist() }.also { blocklist = it }
        }
    }

    /**
     * Returns true iff the typed text hits the domain blocklist, a keyword, the user's blocklist
     * or, when [includeAmbiguous] is set, an ambiguous keyword in the typed search term.
     * Returns false for blank input without forcing the blocklist load.
     */
    suspend fun isBlocked(
        urlBarText: String,
        includeAmbiguous: Boolean,
        allowlist: ContentFilterAllowlist,
        userBlocklist: ContentFilterBlocklist,
    ): Boolean {
        // Blank text returns before ensureLoaded, so it never triggers the asset read.
        if (urlBarText.isBlank()) return false
        val blocklistRoots = ensureLoaded()
        // Tiers short-circuit left to right, so the ambiguous tier runs only when every other tier
        // missed and includeAmbiguous is set.
        return domainBlocked(blocklistRoots, urlBarText) ||
            keywordHit(urlBarText) ||
            userBlocklistHit(urlBarText, allowlist, userBlocklist) ||
            (includeAmbiguous && ambiguousHit(urlBarText, allowlist))
    }

    /** Suffix-walk the typed host against the BLOCKLIST set. */
    private fun domainBlocked(blocklistRoots: Set<String>, urlBarText: String): Boolean {
        // An empty blocklist cannot match, so the host is not extracted at all.
        if (blocklistRoots.isEmpty()) return false
        val domain = WebDomainMatcher.extractDomain(urlBarText) ?: return false
        var current = domain
        // The allowlist walk finishes before the blocklist walk starts, so an allowlisted suffix
        // wins even when a longer blocklisted suffix also matches.
        while (current.contains('.')) {
            // A host under an allowlisted domain is never blocked by this tier.
            if (current in ContentFilterMatcher.ALLOWLIST) return false
            current = current.substring(current.indexOf('.') + 1)
        }
        current = domain
        while (current.contains('.')) {
            if (current in blocklistRoots) return true
            current = current.substring(current.indexOf('.') + 1)
        }
        return false
    }

    /**
     * Keyword matching: a keyword with a pattern in [ContentFilterMatcher.BOUNDARY_PATTERNS]
     * must match that pattern, any other keyword matches anywhere in the text.
     */
    private fun keywordHit(rawUrl: String): Boolean {
        val text = rawUrl.trim()
        if (text.isBlank()) return false
        val lower = text.lowercase()
        // Never block the browser's own internal pages.
        if (ContentFilterMatcher.INTERNAL_SCHEME_PREFIXES.any { lower.startsWith(it) }) return false
        return ContentFilterMatcher.DEFAULT_KEYWORDS.any { keyword ->
            val token = keyword.lowercase()
            if (token.isBlank()) return@any false
            val pattern = ContentFilterMatcher.BOUNDARY_PATTERNS[token]
            // A keyword without a boundary pattern matches as a plain substring, including inside
            // longer words.
            if (pattern != null) pattern.containsMatchIn(lower) else lower.contains(token)
        }
    }

    /**
     * The user's own blocklist: a host matching one of its domains, or a word pattern match
     * that the allowlist does not excuse. Text whose host the allowlist covers is never blocked here.
     */
    private fun userBlocklistHit(
        rawUrl: String,
        allowlist: ContentFilterAllowlist,
        userBlocklist: ContentFilterBlocklist,
    ): Boolean {
        val text = rawUrl.trim()
        if (userBlocklist.entries.isEmpty() || text.isBlank()) return false
        val lower = text.lowercase()
        // Never challenge the browser's own internal pages.
        if (ContentFilterMatcher.INTERNAL_SCHEME_PREFIXES.any { lower.startsWith(it) }) return false
        if (allowlist.coversHost(text)) return false
        val host = WebDomainMatcher.extractDomain(text)
        if (host != null && ContentFilterUserList.hostMatches(userBlocklist.domains, host)) return true
        return userBlocklist.wordPatterns.any { pattern ->
            pattern.findAll(lower).any { !allowlist.excuses(lower, it.range) }
        }
    }

    /** Ambiguous tier: whole-word ambiguous keywords inside the typed search term. */
    private fun ambiguousHit(rawUrl: String, allowlist: ContentFilterAllowlist): Boolean {
        if (allowlist.coversHost(rawUrl)) return false
        val search = searchTerm(rawUrl.trim()) ?: return false
        if (search.isBlank()) return false
        return ContentFilterMatcher.AMBIGUOUS_QUERY_KEYWORDS.any { raw ->
            if (raw.isBlank()) return@any false
            val token = raw.lowercase()
            // The token is quoted, so regex metacharacters in it match literally. Both sides are
            // lowercase, so the match is case-insensitive.
            Regex("\\b${Pattern.quote(token)}\\b").findAll(search).any { !allowlist.excuses(search, it.range) }
        }
    }

    /**
     * Extracts the typed search term from a URL-bar string: the value of a
     * [ContentFilterMatcher.SEARCH_QUERY_PARAMS] query parameter, else the path tail after one of
     * [ContentFilterMatcher.SEARCH_PATH_PREFIXES]. Returns null if neither is present.
     */
    private fun searchTerm(trimmed: String): String? {
        if (trimmed.isBlank()) return null
        val lower = trimmed.lowercase()
        // Internal pages never produce a typed search.
        if (ContentFilterMatcher.INTERNAL_SCHEME_PREFIXES.any { lower.startsWith(it) }) return null

        // Strip any recognized scheme prefix to reach the bare host/path.
        var rest = trimmed
        val allSchemes = ContentFilterMatcher.WEB_SCHEME_PREFIXES + ContentFilterMatcher.INTERNAL_SCHEME_PREFIXES
        for (prefix in allSchemes) {
            if (lower.startsWith(prefix)) {
                rest = rest.substring(prefix.length)
                break
            }
        }
        val q = rest.indexOf('?')
        if (q >= 0) {
            val query = rest.substring(q + 1).substringBefore('#')
            for (pair in query.split('&')) {
                val eq = pair.indexOf('=')
                // Skips pairs with no '=' and pairs with an empty key such as "=x".
                if (eq <= 0) continue
                val key = pair.substring(0, eq).lowercase()
                if (key in ContentFilterMatcher.SEARCH_QUERY_PARAMS) {
                    val value = ContentFilterMatcher.decode(pair.substring(eq + 1))
                    // A blank value does not end the scan; the first non-blank value of a listed
                    // parameter wins.
                    if (value.isNotBlank()) return value.lowercase()
                }
            }
        }

        val slash = rest.indexOf('/')
        if (slash >= 0) {
            val path = rest.substring(slash).substringBefore('?').substringBefore('#')
            val pathLower = path.lowercase()
            for (prefix in ContentFilterMatcher.SEARCH_PATH_PREFIXES) {
                if (pathLower.startsWith(prefix)) {
                    // Trailing slashes are dropped, so "/search/foo/" yields "foo".
                    val tail = ContentFilterMatcher.decode(path.substring(prefix.length).trimEnd('/'))
                    if (tail.isNotBlank()) return tail.lowercase()
                }
            }
        }

        return null
    }
}
