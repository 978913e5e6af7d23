package com.valvoro.nudge.tools

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.data.repository.DeviceGroupMembers
import com.valvoro.nudge.data.repository.RedirectAppRepository
import com.valvoro.nudge.domain.block.WebBlockEscape
import com.valvoro.nudge.domain.usecase.RecordWalkAwayUseCase
import com.valvoro.nudge.service.NudgeAccessibilityService
import com.valvoro.nudge.service.accessibility.ServiceGraph
import com.valvoro.nudge.service.accessibility.ServiceTestApp
import com.valvoro.nudge.ui.overlay.BlockOverlayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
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

/** The host's part, under Robolectric: bind the service from the manifest and hand it the event. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ServiceTestApp::class)
class ServiceRunHost {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication() as ServiceTestApp
        val pkg = System.getProperty("nudge.service.package")!!
        val rule = System.getProperty("nudge.service.rule").orEmpty()
        if (rule.isNotBlank()) {
            val mode = rule.substringBefore(':')
            val delay = rule.substringAfter(':', "0").toInt()
            runBlocking { app.graph.blockRuleRepository().addRule(BlockRule(packageName = pkg, mode = mode, delaySeconds = delay)) }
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
        val screen = runCatching { Class.forName(started.component!!.className) }.getOrNull()
        if (screen == null || !Activity::class.java.isAssignableFrom(screen)) {
            println("  (the screen's class is not in the build)")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(screen as Class<Activity>, started)
        (controller.get() as? BlockOverlayActivity)?.let { inject(it, app.graph) }
        val activity = controller.setup().get()
        // The screen loads its state off the main thread: wait until it shows something.
        val texts = mutableListOf<String>()
        val until = System.currentTimeMillis() + 5_000
        while (texts.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            findCompose(activity.findViewById(android.R.id.content))?.let { compose ->
                collectTexts((compose.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode, texts)
            }
            if (texts.isEmpty()) Thread.sleep(20)
        }
        println("  screen: " + texts.joinToString(" | "))
    }

    /** The block screen's members from the singleton graph, as its Hilt injector hands them over. */
    private fun inject(overlay: BlockOverlayActivity, graph: ServiceGraph) {
        val groups = DeviceGroupMembers(graph.blockRuleRepository(), graph.installedAppsRepository(), graph.essentialApps())
        overlay.passthroughManager = graph.passthroughManager()
        overlay.nudgePreferences = graph.nudgePreferences()
        overlay.emergencyPassManager = graph.emergencyPassManager()
        overlay.recordWalkAway = RecordWalkAwayUseCase(graph.usageRepository(), graph.nudgeLogger())
        overlay.rootLogger = graph.nudgeLogger()
        overlay.blockLaunchGuard = graph.blockLaunchGuard()
        overlay.deviceGroupMembers = groups
        overlay.redirectAppRepository = RedirectAppRepository(
            RuntimeEnvironment.getApplication(), graph.nudgePreferences(), graph.blockRuleRepository(),
            graph.installedAppsRepository(), groups, Dispatchers.IO,
        )
        overlay.webBlockEscape = WebBlockEscape()
    }

    private fun findCompose(v: View?): ComposeView? {
        if (v is ComposeView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findCompose(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun collectTexts(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.children.forEach { collectTexts(it, out) }
    }
}
