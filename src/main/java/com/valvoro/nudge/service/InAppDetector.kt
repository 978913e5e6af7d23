package com.valvoro.nudge.service

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo
import com.valvoro.nudge.domain.logging.NudgeLog
import com.valvoro.nudge.domain.surfaces.InstagramSurfaces
import com.valvoro.nudge.domain.surfaces.NodeLocator
import com.valvoro.nudge.domain.surfaces.PlatformSurfaces
import com.valvoro.nudge.domain.surfaces.PlatformSurfacesRegistry
import com.valvoro.nudge.domain.surfaces.ScreenBounds
import com.valvoro.nudge.domain.surfaces.TabCoverPlacement
import com.valvoro.nudge.util.NudgeLogger

/**
 * Finds in-app surfaces (tabs a rule can block, such as Instagram's Reels) in the node tree of an
 * app the [PlatformSurfacesRegistry] knows.
 */
class InAppDetector(logger: NudgeLogger) : InAppDetectorApi {
    private val logger: NudgeLog = NudgeLogger.TaggedLog(logger, "InAppDetector")

    /**
     * A vanishable tab found on screen: its name as rules list it in inAppFeatures ("REELS"),
     * where it sits, and whether it is the tab open right now. [NONE] when there is none.
     */
    data class Feature(val name: String?, val bounds: ScreenBounds?, val open: Boolean, val viewId: String?) {
        /** Where a cover over the tab goes: its origin and size. */
        fun placement(): TabCoverPlacement? = bounds?.let {
            TabCoverPlacement(it.left, it.top, it.right - it.left, it.bottom - it.top)
        }

        companion object {
            val NONE = Feature(null, null, false, null)
        }
    }

    override fun detectFeature(packageName: String, rootNode: AccessibilityNodeInfo): Feature {
        val surfaces = PlatformSurfacesRegistry.forPackage(packageName) ?: return Feature.NONE
        for ((name, locator) in vanishableTabs(surfaces)) {
            val node = rootNode.findFirst(locator) ?: continue
            val rect = Rect().also(node::getBoundsInScreen)
            val feature = Feature(
                name = name,
                bounds = ScreenBounds(rect.left, rect.top, rect.right, rect.bottom),
                open = node.isSelected,
                viewId = node.viewIdResourceName,
            )
            logger.d("feature found package=$packageName feature=$feature")
            return feature
        }
        return Feature.NONE
    }

    companion object {
        /** The tabs a rule can make vanish in the app [surfaces] describes. */
        @Suppress("UNCHECKED_CAST")
        fun vanishableTabs(surfaces: PlatformSurfaces): Map<String, NodeLocator> = when (surfaces) {
            is InstagramSurfaces -> InstagramSurfaces.vanishableTabs as Map<String, NodeLocator>
            else -> emptyMap()
        }
    }
}

/**
 * Whether this node is what [locator] names. A scoped label needs both its view id and its label;
 * any other locator takes either.
 */
internal fun AccessibilityNodeInfo.matches(locator: NodeLocator): Boolean {
    val viewId = viewIdResourceName
    val text = text?.toString()
    val description = contentDescription?.toString()
    if (locator.isScopedLabel) {
        return viewId in locator.viewIds && (text in locator.texts || description in locator.contentDescriptions)
    }
    return locator.matches(viewId, text, description)
}

/** The first node under (and including) this one that [locator] names, depth first. */
internal fun AccessibilityNodeInfo.findFirst(locator: NodeLocator): AccessibilityNodeInfo? {
    if (matches(locator)) return this
    for (i in 0 until childCount) {
        val found = getChild(i)?.findFirst(locator)
        if (found != null) return found
    }
    return null
}
