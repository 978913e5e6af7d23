/*
 * Drives the bounce detector with "walls" (onWall) and app opens to check when an alert about
 * rapid app or site hopping fires. Each app is classified by a lambda: packages the detector
 * should not count are reported through the callback into seen, and "own.app" is passed in as the
 * detector's own set. The app test reaches an alert with two distinct walls and four countable
 * apps, then checks the quiet period. The site test counts distinct base domains that fall within
 * one streak.
 */
package com.valvoro.nudge.domain.bounce

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BounceDetectorTest {
    /**
     * Collects every package the detector reports as not countable, with the reason it gave.
     */
    private val seen = mutableListOf<Pair<String, Countability>>()
    private val detector = BounceDetector(setOf("own.app"), { pkg ->
        when {
            pkg == "home" -> Countability.HOME
            pkg.startsWith("sys.") -> Countability.NOT_AN_APP
            else -> Countability.COUNTS
        }
    }) { pkg, reason -> seen += pkg to reason }

    @Test
    fun appAlertNeedsTwoWallsAndFourDistinctCountableAppsThenCoolsDown() {
        assertNull(detector.onWall("a1", 0, null))
        // The same wall again with nothing opened in between is not a new wall.
        assertNull(detector.onWall("a1", 5_000, null))
        // own.app is neither counted nor reported, since it is absent from both the alert list and
        // seen.
        listOf("a2", "a3", "own.app").forEachIndexed { i, pkg -> assertNull(detector.onAppOpened(pkg, 10_000L + i)) }
        // This is a second wall, because other apps were opened since the first one.
        assertNull(detector.onWall("a1", 30_000, null))
        // A tool is recorded but never counted; home is neither.
        assertNull(detector.onAppOpened("sys.ui", 40_000))
        assertNull(detector.onAppOpened("home", 41_000))
        // a4 is the fourth distinct countable app (a1 to a4); 61 seconds after the first wall, the
        // text reports it as 2 minutes.
        val alert = detector.onAppOpened("a4", 61_000)!!
        assertEquals(BounceAlert(4, 2, BounceAlert.Unit.APPS, 2, listOf("a1", "a2", "a3", "a4")), alert)
        assertEquals("You've bounced through 4 apps in 2 minutes. Wanna take a break?", alert.body)
        assertEquals(listOf("sys.ui" to Countability.NOT_AN_APP, "home" to Countability.HOME), seen)
        // Thirty minutes of quiet after an alert.
        assertNull(detector.onWall("a9", 62_000, null))
    }

    @Test
    fun siteAlertCountsDistinctBaseDomainsWithinTheWindow() {
        assertNull(detector.onWall("br", 0, "x.org"))
        // A gap over five minutes lapses the streak.
        assertNull(detector.onWall("br", 100_000, "y.org"))
        // The 400-second gap since y.org lapses the streak, so x.org and y.org are no longer
        // counted.
        assertNull(detector.onWall("br", 500_000, "a.example.com"))
        assertNull(detector.onWall("br", 510_000, "m.example.com"))
        assertNull(detector.onWall("br", 520_000, "news.co.uk"))
        val alert = detector.onWall("br", 540_000, "z.org")!!
        assertEquals(BounceAlert.Unit.SITES, alert.unit)
        // a.example.com and m.example.com share the base example.com, so with news.co.uk and z.org
        // there are 3 distinct sites.
        assertEquals(3, alert.count)
    }
}
