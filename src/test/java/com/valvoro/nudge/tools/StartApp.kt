package com.valvoro.nudge.tools

import com.valvoro.nudge.appGraph
import com.valvoro.nudge.MainActivity
import com.valvoro.nudge.NudgeApp
import com.valvoro.nudge.ui.screens.texts
import com.valvoro.nudge.ui.screens.windowRoots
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
        windowRoots().flatMap { it.texts() }.forEach { println(it) }
    }
}
