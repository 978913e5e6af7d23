package com.valvoro.nudge.ui.screens.settings

import com.valvoro.nudge.appGraph
import android.app.AppOpsManager
import android.app.Dialog
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.DeviceGroupMembers
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.RedirectAppRepository
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.ui.redirect.RedirectAppSettingsViewModel
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.util.NudgeLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = appGraph().nudgePreferences()
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() = closeActivities(listOf(controller))

    private fun open() {
        val db = Room.inMemoryDatabaseBuilder(app, NudgeDatabase::class.java).allowMainThreadQueries().build()
        val rules = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())
        val installed = InstalledAppsRepository(app)
        val redirect = RedirectAppRepository(app, prefs, rules, installed, DeviceGroupMembers(rules, installed, EssentialApps(app, NudgeLogger())), Dispatchers.IO)
        controller.get().setContent { SettingsScreen({}, {}, {}, RedirectAppSettingsViewModel(redirect)) }
        settle()
    }

    private fun settle() = repeat(5) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }

    private fun root(view: View): SemanticsNode {
        fun find(v: View): AbstractComposeView? = v as? AbstractComposeView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return (find(view)!!.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode
    }

    private fun screen() = root(controller.get().findViewById<View>(android.R.id.content)!!)

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + children.flatMap { it.texts() }

    /** The innermost clickable node holding [text]. */
    private fun SemanticsNode.clickable(text: String): SemanticsNode? =
        children.firstNotNullOfOrNull { it.clickable(text) }
            ?: takeIf { config.getOrNull(SemanticsActions.OnClick) != null && text in texts() }

    private fun click(root: SemanticsNode, text: String) {
        root.clickable(text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    @Test
    fun rowsWriteTheirPreferencesAndShowThemBack() {
        open()
        assertFalse("Strict keyword matching" in screen().texts())
        click(screen(), "Blocking on")
        click(screen(), "Daily 2-minute pass")
        click(screen(), "Content filter")
        click(screen(), "Strict keyword matching")
        click(screen(), "Camera on block screens")
        runBlocking {
            assertEquals(
                listOf(false, false, true, true, true),
                listOf(
                    prefs.isGlobalEnabled.first(),
                    prefs.emergencyPassEnabled.first(),
                    prefs.contentFilterEnabled.first(),
                    prefs.contentFilterStrictKeywords.first(),
                    prefs.cameraOnBlockScreens.first(),
                ),
            )
        }
        // The content filter's own rows show once it is on.
        assertTrue(screen().texts().containsAll(listOf("Strict keyword matching", "Allowed words & sites")))
    }

    @Test
    fun turningStrictModeOffNeedsTheChallenge() {
        runBlocking { prefs.setStrictModeEnabled(true) }
        open()
        click(screen(), "Lock my settings (Strict Mode)")
        val dialog = root((ShadowDialog.getLatestDialog() as Dialog).window!!.decorView)
        assertTrue("Strict Mode locked" in dialog.texts())
        assertTrue(runBlocking { prefs.isStrictModeEnabled.first() })

        // The target is shown in groups of five; typing it back unlocks the change.
        val target = dialog.texts().first { it.matches(Regex("[a-z0-9]{5}(-[a-z0-9]{1,5})+")) }
        fun field(n: SemanticsNode): SemanticsNode? =
            n.takeIf { it.config.getOrNull(SemanticsActions.SetText) != null } ?: n.children.firstNotNullOfOrNull { field(it) }
        field(dialog)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(target))
        settle()
        click(root((ShadowDialog.getLatestDialog() as Dialog).window!!.decorView), "Unlock")
        assertFalse(runBlocking { prefs.isStrictModeEnabled.first() })
    }

    @Test
    fun permissionReadoutFollowsWhatIsGranted() {
        open()
        // Robolectric allows usage access by default; the service and overlays start missing.
        assertEquals(listOf(1, 2), screen().texts().let { t -> listOf(t.count { it == "Granted" }, t.count { it == "Grant" }) })
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        // Switched on in Settings but not bound by the system: the service crashed.
        Settings.Secure.putString(
            app.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${app.packageName}/com.valvoro.nudge.service.NudgeAccessibilityService",
        )
        controller.pause().resume()
        settle()
        val texts = screen().texts()
        assertEquals(listOf(1, 2), listOf(texts.count { it == "Granted" }, texts.count { it == "Grant" }))
        assertEquals("Granted", texts[texts.indexOf("Display over other apps") + 2])
        assertTrue("Switched on but not running. Turn it off and on again." in texts)
    }
}
