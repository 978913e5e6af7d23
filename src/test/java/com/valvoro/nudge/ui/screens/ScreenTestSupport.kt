package com.valvoro.nudge.ui.screens

import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.flow.StateFlow
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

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

/** The texts every window shows once the frames due have run. */
fun screenTexts(): List<String> {
    // Recomposition waits for the next frame, so the looper's clock is moved past a few frames.
    repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    return windowRoots().flatMap { it.texts() }
}

/**
 * Destroys the activities a test built and runs the frames still due, so no Compose dispatch is
 * left queued when Robolectric resets the looper: a lost one stops Compose for the rest of the run.
 */
fun closeActivities(controllers: List<ActivityController<*>>) {
    controllers.forEach { it.destroy() }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

/**
 * Runs Compose's UI dispatch once by hand. The apps of earlier tests keep writing snapshot state
 * from their own threads, and Compose posts the dispatch that applies it to the main looper; when
 * Robolectric resets the looper between tests that post is lost and Compose waits on it forever.
 * The frame that dispatch asks for is lost the same way: Robolectric resets the choreographer
 * before it clears the looper, so a frame asked for in between stays marked as scheduled with its
 * message gone, and no frame, layout or recomposition runs in the test. The mark is cleared so the
 * next request schedules a frame.
 */
fun reviveCompose() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    ReflectionHelpers.setField(dispatcher.choreographer, "mFrameScheduled", false)
    val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback")
        .apply { isAccessible = true }.get(dispatcher) as Choreographer.FrameCallback
    callback.doFrame(System.nanoTime())
}

/** The semantics roots of every window on screen: activities, dialogs and sheets, oldest first. */
fun windowRoots(): List<SemanticsNode> {
    fun roots(v: View): List<SemanticsNode> =
        // A dialog's window is not laid out again by itself here, so each root is measured before it is read.
        (if (v is RootForTest) listOf(v.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
    return ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        .filter { it.isAttachedToWindow }.flatMap(::roots)
}

/** This node and all below it. */
fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

fun SemanticsNode.texts(): List<String> = all().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }

/** Every window's text once one of them shows [wanted]; the last text seen if none does. */
fun showing(wanted: String): List<String> {
    var texts = emptyList<String>()
    val end = System.currentTimeMillis() + 5_000
    while (System.currentTimeMillis() < end) {
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        texts = windowRoots().flatMap { it.texts() }
        if (texts.any { it.contains(wanted) }) break
        Thread.sleep(20)
    }
    return texts
}

/** The innermost clickable that shows [text], or names it for screen readers, in the newest window that has one. */
fun clickable(text: String): SemanticsNode = windowRoots().reversed().firstNotNullOf { root ->
    root.all().lastOrNull { n ->
        n.config.getOrNull(SemanticsActions.OnClick) != null &&
            (text in n.texts() || n.all().any { text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() })
    }
}

fun click(text: String) {
    clickable(text).config[SemanticsActions.OnClick].action!!.invoke()
}
