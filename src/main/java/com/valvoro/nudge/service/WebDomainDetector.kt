package com.valvoro.nudge.service

import android.view.accessibility.AccessibilityNodeInfo
import com.valvoro.nudge.domain.WebDomainMatcher

/**
 * Reads what a known browser's URL bar shows and matches its domain against web rules. Usage of a
 * domain is kept under the `web:<domain>` key that [WebSessionUsageProvider] answers.
 */
class WebDomainDetector {

    /** The URL bar text of [packageName]'s window under [root], or null when none is found. */
    fun readUrlBar(packageName: String, root: AccessibilityNodeInfo): String? {
        val ids = BROWSER_URL_BAR_IDS[packageName] ?: return null
        return root.findUrlBar(ids)?.text?.toString()?.takeIf { it.isNotBlank() }
    }

    /** The domain the browser [packageName] shows, or null when it shows no web address. */
    fun detectDomain(packageName: String, root: AccessibilityNodeInfo): String? =
        readUrlBar(packageName, root)?.let(WebDomainMatcher::extractDomain)

    private fun AccessibilityNodeInfo.findUrlBar(ids: List<String>): AccessibilityNodeInfo? {
        if (viewIdResourceName in ids) return this
        for (i in 0 until childCount) {
            val found = getChild(i)?.findUrlBar(ids)
            if (found != null) return found
        }
        return null
    }

    companion object {
        /** URL bar view ids of the browsers whose address can be read, by package. */
        val BROWSER_URL_BAR_IDS: Map<String, List<String>> = mapOf(
            "com.android.chrome" to listOf("com.android.chrome:id/url_bar"),
            "com.chrome.beta" to listOf("com.chrome.beta:id/url_bar"),
            "com.brave.browser" to listOf("com.brave.browser:id/url_bar"),
            "com.microsoft.emmx" to listOf("com.microsoft.emmx:id/url_bar"),
            "com.vivaldi.browser" to listOf("com.vivaldi.browser:id/url_bar"),
            "com.kiwibrowser.browser" to listOf("com.kiwibrowser.browser:id/url_bar"),
            "org.mozilla.firefox" to listOf(
                "org.mozilla.firefox:id/mozac_browser_toolbar_url_view",
                "org.mozilla.firefox:id/url_bar_title",
            ),
            "com.sec.android.app.sbrowser" to listOf("com.sec.android.app.sbrowser:id/location_bar_edit_text"),
            "com.opera.browser" to listOf("com.opera.browser:id/url_field"),
            "com.duckduckgo.mobile.android" to listOf("com.duckduckgo.mobile.android:id/omnibarTextInput"),
        )

        /** The usage key of [domain]. */
        fun usageKey(domain: String): String = "web:$domain"

        /**
         * The entry of a rule's comma-separated [webDomains] that [domain] falls under (the entry
         * itself or a subdomain of it), or null.
         */
        fun matchingDomain(domain: String, webDomains: String?): String? =
            CounterCacheRefresher.webDomainsOf(webDomains).firstOrNull { domain == it || domain.endsWith(".$it") }
    }
}
