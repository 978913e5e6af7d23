package com.valvoro.nudge.domain

/**
 * Reads the host out of what a browser's URL bar shows ("https://www.example.com/a?b",
 * "example.com", "m.example.co.uk:8080") and reduces hosts to their base domain.
 */
object WebDomainMatcher {

    /** Second-level labels under which a registrable domain takes three labels ("example.co.uk"). */
    private val SECOND_LEVEL = setOf("co", "com", "org", "net", "gov", "edu", "ac", "or", "ne", "go")

    /**
     * The lowercase host of [text] without a "www." prefix, or null when the text is no web
     * address (a search phrase, an internal page, a host without a dot).
     */
    fun extractDomain(text: String): String? {
        var rest = text.trim().lowercase()
        if (rest.isEmpty() || ' ' in rest) return null
        val scheme = rest.indexOf("://")
        if (scheme >= 0) {
            if (rest.substring(0, scheme) !in setOf("http", "https")) return null
            rest = rest.substring(scheme + 3)
        }
        val host = rest.substringBefore('/').substringBefore('?').substringBefore('#')
            .substringAfterLast('@').substringBefore(':').trimEnd('.').removePrefix("www.")
        if ('.' !in host || host.startsWith('.') || ".." in host) return null
        if (!host.all { it.isLetterOrDigit() || it == '.' || it == '-' }) return null
        return host
    }

    /** The registrable domain of [host]: "m.shop.example.com" → "example.com", "a.example.co.uk" → "example.co.uk". */
    fun normalizeToBaseDomain(host: String): String? {
        val domain = extractDomain(host) ?: return null
        val labels = domain.split('.')
        if (labels.size <= 2) return domain
        val keep = if (labels[labels.size - 2] in SECOND_LEVEL && labels.last().length == 2) 3 else 2
        return labels.takeLast(keep).joinToString(".")
    }
}
