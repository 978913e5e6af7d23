/*
 * Registers a home launcher, a browser that resolves an https VIEW intent, and a default dialer in
 * Robolectric's shadows. It then checks that EssentialApps.current holds the launcher, the dialer
 * and this app but not the browser, and that browsers() lists both the registered browser and
 * com.android.chrome.
 */
package com.valvoro.nudge.service

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.telecom.TelecomManager
import com.valvoro.nudge.util.NudgeLogger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EssentialAppsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The shadow package manager returns this ResolveInfo, with activity "<package>.Main", for the
     * intent it is registered against.
     */
    private fun resolving(packageName: String) = ResolveInfo().apply {
        activityInfo = ActivityInfo().also { it.packageName = packageName; it.name = "$packageName.Main" }
    }

    @Test
    fun essentialsHoldTheLauncherTheDialerAndThisAppButNoBrowser() = runBlocking {
        val pm = shadowOf(context.packageManager)
        // The HOME-category MAIN intent is how the launcher is found.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), resolving("com.launcher"))
        pm.addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.com")).addCategory(Intent.CATEGORY_BROWSABLE),
            resolving("com.browser"),
        )
        // The telecom shadow supplies the default dialer package.
        shadowOf(context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).setDefaultDialerPackage("com.dialer")

        val essentials = EssentialApps_Factory.newInstance(context, NudgeLogger())
        val current = essentials.current()
        assertTrue(listOf("com.launcher", "com.dialer", context.packageName).all { it in current })
        // Browsers are kept apart from the essentials; the known ones always count.
        assertEquals(false, "com.browser" in current)
        // com.android.chrome is listed although it was never registered with the package manager.
        assertTrue("com.browser" in essentials.browsers() && "com.android.chrome" in essentials.browsers())
    }
}
