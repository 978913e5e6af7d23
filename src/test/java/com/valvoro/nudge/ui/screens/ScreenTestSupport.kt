package com.valvoro.nudge.ui.screens

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import kotlinx.coroutines.flow.StateFlow
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [predicate] holds, as Room and the collectors post to it. */
fun <T> StateFlow<T>.await(predicate: (T) -> Boolean): T {
    val deadline = System.currentTimeMillis() + 5_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (predicate(value)) return value
        check(System.currentTimeMillis() < deadline) { "timed out at $value" }
        Thread.sleep(10)
    }
}

/** The texts the activity's composed screen shows. */
fun ComponentActivity.screenTexts(): List<String> {
    // Recomposition waits for the next frame, so the looper's clock is moved past a few frames.
    repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    val texts = mutableListOf<String>()
    fun collect(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.children.forEach(::collect)
    }
    fun compose(v: View): ComposeView? = v as? ComposeView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { compose(g.getChildAt(it)) } }
    collect((compose(findViewById<View>(android.R.id.content)!!)!!.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode)
    return texts
}
