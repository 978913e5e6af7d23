package com.valvoro.nudge.tools

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.valvoro.nudge.appGraph
import com.valvoro.nudge.MainActivity
import com.valvoro.nudge.NudgeApp
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start command, not a test (surefire runs it only when named with -Dtest=StartApp).
 * It does Android's part and no more: the application comes from the manifest, MainActivity from
 * the launcher intent with the deep-link extras given as -Dnudge.nav_route / -Dnudge.open_settings,
 * then it prints the text the screen shows. -Dnudge.onboarded=true starts as a person who has
 * finished onboarding before.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as NudgeApp
        if (System.getProperty("nudge.onboarded") == "true") {
            runBlocking { appGraph().nudgePreferences().setOnboardingComplete(true) }
        }
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("nudge.nav_route")?.let { intent.putExtra("nudge.nav_route", it) }
        if (System.getProperty("nudge.open_settings") == "true") intent.putExtra("nudge.open_settings", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        println("=== Nudge: ${activity.javaClass.simpleName} shows ===")
        screenText(activity.window.decorView).forEach { println(it) }
    }

    companion object {
        /** The visible text of every Compose root under [view], in tree order. */
        fun screenText(view: View): List<String> {
            val out = mutableListOf<String>()
            fun walk(v: View) {
                if (v is RootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode, out)
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(view)
            return out
        }

        private fun collect(node: SemanticsNode, out: MutableList<String>) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach { collect(it, out) }
        }
    }
}
