/*
 * Exercises in-app surface handling on hand-built AccessibilityNodeInfo trees. InAppDetector finds
 * Instagram's Reels tab and where it sits, and TabCoverOverlayManager shows a debounced cover
 * there and drops it when another app takes the window. FollowingSteerExecutor moves from opening
 * the menu to picking "Following" or backing out. WebDomainDetector reads Chrome's URL bar into a
 * domain that web rules and usage keys can use, and the content filter is checked on two URLs.
 */
package com.valvoro.nudge.service

import com.valvoro.nudge.data.repository.ContentFilterRepository
import com.valvoro.nudge.domain.ContentFilterAllowlist
import com.valvoro.nudge.domain.ContentFilterBlocklist
import kotlinx.coroutines.runBlocking
import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo
import com.valvoro.nudge.domain.events.ForegroundSignal
import com.valvoro.nudge.domain.surfaces.InstagramSurfaces
import com.valvoro.nudge.domain.surfaces.SteerAction
import com.valvoro.nudge.domain.surfaces.TabCoverEffect
import com.valvoro.nudge.domain.surfaces.TabCoverPlacement
import com.valvoro.nudge.util.NudgeLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InAppSurfacesTest {
    /**
     * Builds a node with an optional view id, optional text and children attached through the
     * Robolectric shadow, so the detectors can walk it like a real tree.
     */
    private fun node(id: String? = null, text: String? = null, vararg children: AccessibilityNodeInfo) =
        AccessibilityNodeInfo().apply {
            viewIdResourceName = id
            this.text = text
            children.forEach { shadowOf(this).addChild(it) }
            // getChild hands out copies; a list of performed actions made up front is shared with them.
            shadowOf(this).performedActions
        }

    @Test
    fun reelsTabIsFoundAndCoveredWhileInstagramIsInFront() {
        val reels = node("com.instagram.android:id/clips_tab").apply {
            // Screen bounds left 400, top 2000, right 600, bottom 2100 become the placement (400,
            // 2000, 200, 100), that is left, top, width and height.
            setBoundsInScreen(Rect(400, 2000, 600, 2100))
            // Being selected is what marks the feature as open.
            isSelected = true
        }
        // The feed tab sibling shows that the detector picks the clips tab by its id, not by
        // position.
        val root = node(null, null, node("com.instagram.android:id/feed_tab"), reels)
        val feature = InAppDetector_Factory.newInstance(NudgeLogger()).detectFeature("com.instagram.android", root)
        assertEquals("REELS", feature.name)
        assertTrue(feature.open)
        // The same tree under another package yields NONE.
        assertEquals(InAppDetector.Feature.NONE, InAppDetector(NudgeLogger()).detectFeature("com.other", root))

        val cover = TabCoverOverlayManager_Factory.newInstance(RuntimeEnvironment.getApplication(), NudgeLogger())
        // The 300 passed here matches the 300 ms the looper is idled below.
        cover.apply("com.instagram.android", TabCoverEffect.Show(feature.placement()!!), 300, feature.viewId!!)
        // The show waits out its debounce.
        assertFalse(cover.isVisible())
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(TabCoverPlacement(400, 2000, 200, 100), cover.shownPlacement())
        // A transient system UI signal does not hide the cover.
        cover.onForegroundSignal(ForegroundSignal.Transient("com.android.systemui"))
        assertTrue(cover.isVisible())
        // A real window of another app hides it.
        cover.onForegroundSignal(ForegroundSignal.AppWindow("com.other"))
        assertFalse(cover.isVisible())
    }

    @Test
    fun followingSteerOpensTheMenuThenPicksFollowingOrClosesTheMenu() {
        val recipe = InstagramSurfaces.followingSteer
        val title = node("com.instagram.android:id/action_bar_title_view")
        val steer = FollowingSteerExecutor_Factory.newInstance(NudgeLogger())
        var back = 0
        // With only the title bar on screen, the first step is to open the menu.
        assertEquals(SteerAction.OpenMenu.INSTANCE, steer.nextAction(recipe, node(null, null, title), 0L))
        assertTrue(steer.perform(SteerAction.OpenMenu.INSTANCE, recipe, node(null, null, title), 0L) { true })
        // The click lands on the title node itself.
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(title).performedActions)

        // The label "Following" sits on a child node, but the click is expected on the item
        // container (see below).
        val item = node("com.instagram.android:id/context_menu_item", null,
            node("com.instagram.android:id/context_menu_item_label", "Following"))
        // "Favorites" comes first, so the executor must choose by label rather than take the first
        // item.
        val menu = node(null, null, node("com.instagram.android:id/context_menu_item", null,
            node("com.instagram.android:id/context_menu_item_label", "Favorites")), item)
        val action = steer.nextAction(recipe, menu, 1_000L)
        assertEquals(SteerAction.ClickFollowing.INSTANCE, action)
        assertTrue(steer.perform(action, recipe, menu, 1_000L) { true })
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(item).performedActions)
        // Once per visit, until the user leaves the app.
        assertEquals(SteerAction.None.INSTANCE, steer.nextAction(recipe, node(null, null, title), 2_000L))

        // reset clears the once-per-visit state so the steer can run again.
        steer.reset()
        steer.perform(SteerAction.OpenMenu.INSTANCE, recipe, node(null, null, title), 10_000L) { true }
        // 4,001 ms after the menu was opened, a tree with no menu items leads to CloseMenu.
        val close = steer.nextAction(recipe, node(), 14_001L)
        assertEquals(SteerAction.CloseMenu.INSTANCE, close)
        // Closing runs the back callback exactly once.
        steer.perform(close, recipe, node(), 14_001L) { back++; true }
        assertEquals(1, back)
    }

    @Test
    fun browserUrlBarGivesTheDomainAWebRuleMatches() {
        val detector = WebDomainDetector_Factory.create().get()
        val bar = node("com.android.chrome:id/url_bar", "https://m.Reddit.com/r/all")
        val root = node(null, null, node("com.android.chrome:id/toolbar", null, bar))
        // The host is lowercased, the scheme and path are dropped, and the "m." subdomain is kept.
        val domain = detector.detectDomain("com.android.chrome", root)!!
        assertEquals("m.reddit.com", domain)
        // matchingDomain returns the listed entry that m.reddit.com falls under, picked from a
        // comma list with spaces.
        assertEquals("reddit.com", WebDomainDetector.matchingDomain(domain, "x.com, reddit.com"))
        // A bare suffix is not enough: notreddit.com does not match reddit.com.
        assertEquals(null, WebDomainDetector.matchingDomain("notreddit.com", "reddit.com"))
        // Search text that is not a URL gives no domain.
        assertEquals(null, detector.detectDomain("com.android.chrome", node(null, null, node("com.android.chrome:id/url_bar", "cats videos"))))
        // A package the detector does not know has no URL bar to read.
        assertEquals(null, detector.readUrlBar("com.unknown.browser", root))
        // The domain's usage is the browser's time.
        val usage = WebSessionUsageProvider(UsageProvider { if (it == "com.android.chrome") 5_000L else 1L })
        // Once the browser package is set, any web usage key reports the browser's 5,000 ms
        // instead of the 1 ms other packages return.
        usage.browserPackage = "com.android.chrome"
        assertEquals(5_000L, usage.getDailyForegroundTimeMs(WebDomainDetector.usageKey(domain)))
        // The content filter blocks a bundled domain and its subdomains, not the reddit URL.
        val filter = ContentFilterRepository(RuntimeEnvironment.getApplication())
        // With empty allow and block lists, only the bundled list decides.
        val none = ContentFilterAllowlist(emptyList()) to ContentFilterBlocklist(emptyList())
        // The first URL's host is in the bundled list; the reddit URL is not.
        assertEquals(listOf(true, false), listOf("https://www.pornhub.com/x", "https://m.reddit.com/r/all").map {
            runBlocking { filter.isBlocked(it, false, none.first, none.second) }
        })
    }
}
