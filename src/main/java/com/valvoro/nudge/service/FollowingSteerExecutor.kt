package com.valvoro.nudge.service

import android.view.accessibility.AccessibilityNodeInfo
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.surfaces.FollowingSteer
import com.valvoro.nudge.domain.surfaces.SteerAction
import com.valvoro.nudge.domain.surfaces.SteerRecipe
import com.valvoro.nudge.util.NudgeLogger

/**
 * The "Following" steer: on an app's feed, opens the feed menu from its title once per visit and
 * picks "Following", so the feed shows only followed accounts. [FollowingSteer] decides the step
 * once the menu is open; the [SteerRecipe] says where each node is.
 */
class FollowingSteerExecutor(logger: NudgeLogger) {
    private val logger: NudgeLog = NudgeLogger.TaggedLog(logger, "FollowingSteer")

    val steer = FollowingSteer()

    /** The next step on the screen under [root]. */
    fun nextAction(recipe: SteerRecipe, root: AccessibilityNodeInfo, nowMs: Long): SteerAction {
        if (steer.pendingSince != null) {
            return steer.resolvePending(nowMs, root.findFirst(recipe.menuItemLabel) != null)
        }
        if (steer.attempted || root.findFirst(recipe.entryPoint) == null) return SteerAction.None.INSTANCE
        return SteerAction.OpenMenu.INSTANCE
    }

    /**
     * Carries out [action] on the screen under [root]; [goBack] closes the menu. Returns true when
     * a click or back was dispatched.
     */
    fun perform(
        action: SteerAction,
        recipe: SteerRecipe,
        root: AccessibilityNodeInfo,
        nowMs: Long,
        goBack: () -> Boolean,
    ): Boolean {
        val done = when (action) {
            is SteerAction.OpenMenu -> {
                // One attempt per visit, whether or not the click lands.
                steer.attempted = true
                click(root.findFirst(recipe.entryPoint)).also { if (it) steer.pendingSince = nowMs }
            }
            is SteerAction.ClickFollowing ->
                click(root.findMenuItem(recipe) ?: root.findFirst(recipe.menuItemLabel))
            is SteerAction.CloseMenu -> goBack()
            else -> false
        }
        logger.d("steer action=$action done=$done")
        return done
    }

    /** The user left the app: the next visit steers again. */
    fun reset() {
        steer.pendingSince = null
        steer.attempted = false
    }

    private fun click(node: AccessibilityNodeInfo?): Boolean =
        node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK)

    /** The menu item whose label is the recipe's ("Following"), depth first. */
    private fun AccessibilityNodeInfo.findMenuItem(recipe: SteerRecipe): AccessibilityNodeInfo? {
        if (matches(recipe.menuItem) && findFirst(recipe.menuItemLabel) != null) return this
        for (i in 0 until childCount) {
            val found = getChild(i)?.findMenuItem(recipe)
            if (found != null) return found
        }
        return null
    }
}
