package com.valvoro.nudge.ui.screens.settings

import com.valvoro.nudge.data.export.RuleExporter
import com.valvoro.nudge.domain.usecase.ExportRulesUseCase
import com.valvoro.nudge.domain.usecase.ImportRulesUseCase
import com.valvoro.nudge.ui.backup.BackupViewModel
import com.valvoro.nudge.appGraph
import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.room.Room
import com.valvoro.nudge.data.db.NudgeDatabase
import com.valvoro.nudge.data.repository.BlockRuleRepository
import com.valvoro.nudge.data.repository.DeviceGroupMembers
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.data.repository.RedirectAppRepository
import com.valvoro.nudge.domain.lock.LockedToggle
import com.valvoro.nudge.domain.lock.StrictModeGate
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.ui.redirect.RedirectAppSettingsViewModel
import com.valvoro.nudge.util.NudgeLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = appGraph().nudgePreferences()

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + children.flatMap { it.texts() }

    @Test
    fun screenComposesEveryRowWithThePermissionReadout() {
        val db = Room.inMemoryDatabaseBuilder(app, NudgeDatabase::class.java).allowMainThreadQueries().build()
        val rules = BlockRuleRepository(db.blockRuleDao(), db.appGroupDao())
        val installed = InstalledAppsRepository(app)
        val redirect = RedirectAppRepository(
            app, prefs, rules, installed, DeviceGroupMembers(rules, installed, EssentialApps(app, NudgeLogger())), Dispatchers.IO,
        )
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val usage = appGraph().usageRepository()
        val essentials = EssentialApps(app, NudgeLogger())
        val backup = BackupViewModel(
            ExportRulesUseCase(rules, usage, prefs, RuleExporter(), installed, essentials),
            ImportRulesUseCase(rules, usage, prefs, RuleExporter(), installed, essentials),
            prefs,
            Dispatchers.Unconfined,
        )
        activity.setContent { SettingsScreen({}, {}, {}, RedirectAppSettingsViewModel(redirect), backup) }
        ShadowLooper.idleMainLooper()
        fun find(v: View): AbstractComposeView? = v as? AbstractComposeView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val root = (find(activity.findViewById<View>(android.R.id.content)!!)!!.getChildAt(0) as RootForTest)
            .semanticsOwner.unmergedRootSemanticsNode
        val texts = root.texts()
        assertTrue(
            texts.containsAll(
                listOf(
                    "Blocking on", "Lock my settings (Strict Mode)", "Daily 2-minute pass", "Content filter",
                    "Bounce check-ins", "Camera on block screens", "Redirect app", "Edit block messages", "Grayscale Mode Setup",
                    "Accessibility service", "Display over other apps", "Usage access", "Save a backup", "Import a backup", "Today", "Most blocked",
                ),
            ),
        )
        controller.pause().stop().destroy()
        db.close()
    }

    @Test
    fun lockedSwitchesWaitForTheChallengeOnlyWhenTheyWeaken() = runBlocking {
        val gate = StrictModeGate(prefs)
        prefs.setContentFilterEnabled(true)
        // Strict Mode off: turning the filter off is written at once.
        coroutineScope { applyLockedToggle(this, gate, LockedToggle.CONTENT_FILTER, false) { prefs.setContentFilterEnabled(false) } }
        prefs.setStrictModeEnabled(true)
        // Turning it on tightens: no challenge.
        coroutineScope { applyLockedToggle(this, gate, LockedToggle.CONTENT_FILTER, true) { prefs.setContentFilterEnabled(true) } }
        assertTrue(prefs.contentFilterEnabled.first())
        assertNull(gate.challenge.value)

        // Turning Strict Mode off loosens protection: it waits behind the challenge.
        coroutineScope { applyLockedToggle(this, gate, LockedToggle.STRICT_MODE, false) { prefs.setStrictModeEnabled(false) } }
        val challenge = gate.challenge.value!!
        assertEquals("Turn off Strict Mode", challenge.prompt)
        assertEquals(24, challenge.target.length)
        gate.verifyAndRun("not it")
        assertTrue(prefs.isStrictModeEnabled.first())
        gate.verifyAndRun(challenge.target.chunked(5).joinToString("-"))
        assertFalse(prefs.isStrictModeEnabled.first())
    }

    @Test
    fun permissionReadoutFollowsWhatIsGranted() {
        ShadowSettings.setCanDrawOverlays(false)
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        assertEquals(PermissionStates(false, false, false, false), readPermissionStates(app))

        ShadowSettings.setCanDrawOverlays(true)
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Switched on in Settings but not bound by the system: the service crashed.
        Settings.Secure.putString(
            app.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${app.packageName}/com.valvoro.nudge.service.NudgeAccessibilityService",
        )
        assertEquals(PermissionStates(false, true, true, true), readPermissionStates(app))
    }
}
