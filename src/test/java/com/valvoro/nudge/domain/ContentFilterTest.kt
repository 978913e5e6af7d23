/*
 * Checks how domains are taken from URL-bar text and reduced to a base domain, how a host is
 * matched against a user list, and how blocklist lines and percent-encoding are parsed.
 */
package com.valvoro.nudge.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentFilterTest {
    @Test
    fun domainsAreReadFromUrlBarTextAndReducedToTheirBase() {
        assertEquals(
            listOf("example.com", null, null, "shop.example.co.uk", null),
            listOf("https://www.Example.com/a?b", "two words", "chrome://settings", "shop.example.co.uk:8080/x", "localhost")
                .map { WebDomainMatcher.extractDomain(it) },
        )
        // A two-part suffix such as co.uk keeps one label in front of it.
        assertEquals("example.co.uk", WebDomainMatcher.normalizeToBaseDomain("m.shop.example.co.uk"))
        assertEquals("example.com", WebDomainMatcher.normalizeToBaseDomain("a.b.example.com"))
    }

    @Test
    fun hostsMatchListedDomainsAndTheirSubdomainsOnly() {
        assertTrue(ContentFilterUserList.hostMatches(setOf("example.co.uk"), "ads.example.co.uk"))
        // A match must fall on a label boundary, so "notexample.com" does not match "example.com".
        assertFalse(ContentFilterUserList.hostMatches(setOf("example.com"), "notexample.com"))
        assertFalse(ContentFilterUserList.hostMatches(emptySet(), "example.com"))
        assertEquals(
            setOf("bad.test", "evil.test"),
            ContentFilterMatcher.parseBlocklistRoots(sequenceOf("# list", "0.0.0.0 www.bad.test", "evil.test # x", "", "localhost")),
        )
        // %20 and + both decode to a space, and a malformed "100%" is returned unchanged.
        assertEquals(listOf("a b c", "100%"), listOf("a%20b+c", "100%").map(ContentFilterMatcher::decode))
    }
}
