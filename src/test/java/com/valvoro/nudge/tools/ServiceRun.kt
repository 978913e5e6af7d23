package com.valvoro.nudge.tools

import android.app.Activity
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import com.valvoro.nudge.appGraph
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.service.NudgeAccessibilityService
import com.valvoro.nudge.ui.screens.texts
import com.valvoro.nudge.ui.screens.windowRoots
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * Starts the accessibility service as Android does and delivers one window event, then prints what
 * the service did: the activity it started, with its extras, and the text that screen shows.
 *
 *     ServiceRun <package> [<MODE>[:<delaySeconds>]]
 *
 * With a mode, a rule of that mode for the package is saved first (as the app's rule screen would).
 */
object ServiceRun {
    @JvmStatic
    fun main(args: Array<String>) {
        require(args.isNotEmpty()) { "usage: ServiceRun <package> [<MODE>[:<delaySeconds>]]" }
        System.setProperty("nudge.service.package", args[0])
        System.setProperty("nudge.service.rule", args.getOrElse(1) { "" })
        val result = JUnitCore.runClasses(ServiceRunHost::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/** The host's part, under Robolectric: NudgeApp from the manifest binds the service and hands it the event. */
@RunWith(RobolectricTestRunner::class)
class ServiceRunHost {
    @Test
    fun run() {
        val pkg = System.getProperty("nudge.service.package")!!
        val rule = System.getProperty("nudge.service.rule").orEmpty()
        if (rule.isNotBlank()) {
            val mode = rule.substringBefore(':')
            val delay = rule.substringAfter(':', "0").toInt()
            runBlocking { appGraph().blockRuleRepository().addRule(BlockRule(packageName = pkg, mode = mode, delaySeconds = delay)) }
        }
        val service = Robolectric.buildService(NudgeAccessibilityService::class.java).create().get()
        // What the system does once the service is bound: it reports the connection.
        NudgeAccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        service.onAccessibilityEvent(
            AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
                packageName = pkg
                className = "$pkg.MainActivity"
            },
        )
        val end = System.currentTimeMillis() + 5_000
        var started: android.content.Intent? = null
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(service).nextStartedActivity
            if (started == null) Thread.sleep(20)
        }
        if (started == null) {
            println("$pkg: the service started nothing")
            return
        }
        println("$pkg: started ${started.component?.className}")
        started.extras?.keySet()?.sorted()?.forEach { println("  $it = ${started.extras?.get(it)}") }
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(started.component!!.className) as Class<Activity>
        Robolectric.buildActivity(screen, started).setup()
        // The screen loads its state off the main thread: wait until it shows something.
        var texts = emptyList<String>()
        val until = System.currentTimeMillis() + 5_000
        while (texts.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            texts = windowRoots().flatMap { it.texts() }
            if (texts.isEmpty()) Thread.sleep(20)
        }
        println("  screen: " + texts.joinToString(" | "))
    }
}
