package com.valvoro.nudge.ui.overlay

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

/** Reads and drives what an activity's Compose content shows, through its semantics tree. */
internal object Screen {

    private fun root(activity: Activity): SemanticsNode? {
        val compose = find(activity.findViewById<View>(android.R.id.content)!!) ?: return null
        if (compose.childCount == 0) return null
        return (compose.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode
    }

    private fun find(v: View): ComposeView? {
        if (v is ComposeView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun texts(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += it }
        node.children.forEach { texts(it, out) }
    }

    fun texts(activity: Activity): List<String> {
        // Frames are due on the looper's own clock: move it on so recompositions run.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        val out = mutableListOf<String>()
        root(activity)?.let { texts(it, out) }
        return out
    }

    /** Idles the main looper, in real time too, until [text] shows (or 5 s pass). */
    fun await(activity: Activity, text: String, exact: Boolean = false): List<String> {
        val end = System.currentTimeMillis() + 5_000
        var shown = texts(activity)
        while (shown.none { if (exact) it == text else it.contains(text) } && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shown = texts(activity)
        }
        return shown
    }

    /** Idles the main looper for [ms] of real time. */
    fun pass(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    /** Performs the click action of the innermost clickable node showing [text]. */
    fun click(activity: Activity, text: String) {
        val node = root(activity)?.let { clickable(it, text) } ?: error("nothing clickable shows \"$text\"")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    private fun clickable(node: SemanticsNode, text: String): SemanticsNode? {
        node.children.forEach { child -> clickable(child, text)?.let { return it } }
        if (node.config.getOrNull(SemanticsActions.OnClick) == null) return null
        val shown = mutableListOf<String>()
        texts(node, shown)
        return if (shown.any { it.contains(text) }) node else null
    }
}
