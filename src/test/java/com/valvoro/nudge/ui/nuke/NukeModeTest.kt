/*
 * Robolectric tests that drive NukeViewModel against the app graph's real preferences and then ask
 * BlockEngine, through NukeEnforcementSource, whether a package is blocked. Time comes only from
 * the hand-set clock, so a test moves a Nuke timer forward by adding to elapsedMs. Every test
 * shares one preferences store and one view model. Before each test Compose is revived, and any
 * activity a test opens is added to opened so that it is destroyed after the test. The tests cover
 * arming and ending a Nuke with its key, the timer, each refusal, the gate that guards changes, QR
 * pairing from a rendered image, the QR scanner and the Nuke screen.
 */
package com.valvoro.nudge.ui.nuke

import com.valvoro.nudge.appGraph
import android.Manifest
import android.graphics.Color
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.valvoro.nudge.data.repository.FirstUnlockStateCache
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.domain.engine.BlockEngine
import com.valvoro.nudge.domain.engine.ScheduleEvaluator
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.domain.nuke.NukeClock
import com.valvoro.nudge.domain.nuke.NukeClockReading
import com.valvoro.nudge.domain.nuke.NukeKey
import com.valvoro.nudge.domain.nuke.NukeKeyKind
import com.valvoro.nudge.service.EssentialApps
import com.valvoro.nudge.service.NukeEnforcementSource
import com.valvoro.nudge.ui.qr.QrScanActivity
import com.valvoro.nudge.ui.qr.decodeFrame
import com.valvoro.nudge.ui.qr.generate
import com.valvoro.nudge.ui.screens.nuke.NukePairing
import com.valvoro.nudge.ui.screens.nuke.NukeScreen
import com.valvoro.nudge.ui.screens.closeActivities
import com.valvoro.nudge.ui.screens.reviveCompose
import com.valvoro.nudge.ui.screens.nuke.NukeViewModel
import com.valvoro.nudge.util.NudgeLogger
import com.valvoro.nudge.ui.screens.screenTexts
import com.google.zxing.BarcodeFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class NukeModeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = appGraph().nudgePreferences()
    private val essentials = EssentialApps(context, NudgeLogger())
    /**
     * Only elapsedMs ever changes, and the second field of the reading stays 1. A 15-minute timer
     * started at 1_000 therefore has 10 minutes left once 5 * 60_000 has been added.
     */
    private val clock = object : NukeClock {
        var elapsedMs = 1_000L
        override fun now() = NukeClockReading(elapsedMs, 1)
    }
    /**
     * Dispatchers.Unconfined starts the view model's coroutines on the calling thread. Each assert
     * that reads message or timerLeftMs right after a call depends on this.
     */
    private val viewModel = NukeViewModel(prefs, InstalledAppsRepository(context), essentials, clock, Dispatchers.Unconfined)
    private val log = NudgeLogger()
    /**
     * Built over the same prefs as the view model, so a Nuke armed through the view model is what
     * the engine reads back.
     */
    private val engine = BlockEngine(ScheduleEvaluator(FirstUnlockStateCache(prefs, log)), log)
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun revive() = reviveCompose()

    @After
    fun close() = closeActivities(opened)

    /** The block engine's decision for [pkg] with no rules of its own, as the service asks it. */
    private suspend fun blocked(pkg: String) =
        engine.decide(pkg, emptyList(), 0, Calendar.getInstance(), NukeEnforcementSource(prefs, essentials).isNuked(pkg), false, null)

    @Test
    fun armingWithTheKeyBlocksTheChosenAppsAndOnlyTheKeyEndsIt() = runBlocking {
        prefs.addNukePackages(listOf("com.video"))
        prefs.setNukeKey(NukeKey.hashOrNull("my secret")!!, NukeKeyKind.TYPED)

        // The Nuke is off and the typed key matches the stored hash, so this scan arms it.
        viewModel.onToggleScan("my secret")
        assertEquals("Nuke is on.", viewModel.message.value)
        val video = blocked("com.video")
        // The three values are compared as one list, so a failure shows all of them together.
        assertEquals(listOf(true, BlockMode.HARD_BLOCK, true), listOf(video.shouldBlock, video.mode, video.nuke))
        // A package that is not on the Nuke list is not blocked while the Nuke runs.
        assertFalse(blocked("com.maps").shouldBlock)

        // A wrong code is refused with a message and leaves the Nuke running.
        viewModel.onToggleScan("not it")
        assertEquals("That is not your Nuke code.", viewModel.message.value)
        assertTrue(prefs.nukeState.first().active)

        // The same toggle with the right key ends the Nuke, and the engine then lets the package
        // through.
        viewModel.onToggleScan("my secret")
        assertEquals("Nuke is off.", viewModel.message.value)
        assertFalse(blocked("com.video").shouldBlock)
    }

    @Test
    fun theTimerHoldsTheKeyBackThenRunsOutAndEndsTheNuke() = runBlocking {
        prefs.addNukePackages(listOf("com.video"))
        // The timer choice is set before arming, so the Nuke starts with a 15-minute timer.
        prefs.setNukeTimerChoiceMinutes(15)
        prefs.setNukeKey(NukeKey.hashOrNull("k")!!, NukeKeyKind.TYPED)
        viewModel.onToggleScan("k")
        assertNotNull(prefs.nukeState.first().timer)

        // 5 of the 15 minutes pass. The right key is refused while the timer still runs, and the
        // message reports the 10 minutes left.
        clock.elapsedMs += 5 * 60_000L
        viewModel.onToggleScan("k")
        assertEquals("Your timer has 10m left.", viewModel.message.value)
        viewModel.checkTimer()
        // 15 - 5 = 10 minutes, which is 600_000 ms.
        assertEquals(10 * 60_000L, viewModel.timerLeftMs.value)
        assertTrue(prefs.nukeState.first().active)

        // The remaining 10 minutes pass, so the timer reaches zero and the next checkTimer ends
        // the Nuke by itself.
        clock.elapsedMs += 10 * 60_000L
        viewModel.checkTimer()
        assertFalse(prefs.nukeState.first().active)
        assertEquals("Your Nuke timer ran out. Nuke is off.", viewModel.message.value)
    }

    @Test
    fun eachRefusalLeavesTheNukeAsItWas() = runBlocking {
        // There is no key and no app on the list, yet the key message comes first, so the key is
        // checked before the list.
        viewModel.onToggleScan("anything")
        assertEquals("Set up your Nuke code first.", viewModel.message.value)
        prefs.setNukeKey(NukeKey.hashOrNull("k")!!, NukeKeyKind.QR)
        viewModel.onToggleScan("k")
        assertEquals("Add an app to your Nuke list first.", viewModel.message.value)
        // Only floor packages: still nothing that can be locked.
        prefs.addNukePackages(listOf("dev.valvoro.nudge"))
        viewModel.onToggleScan("k")
        assertEquals("Add an app to your Nuke list first.", viewModel.message.value)
        // With the key cleared and an app added, only the key is missing, and its message comes
        // back.
        prefs.clearNukeKey()
        prefs.addNukePackages(listOf("com.video"))
        viewModel.onToggleScan("k")
        assertEquals("Set up your Nuke code first.", viewModel.message.value)
        // The message is cleared first, so the null that follows shows that a null scan sets no
        // message at all.
        viewModel.clearMessage()
        viewModel.onToggleScan(null)
        assertNull(viewModel.message.value)
        assertFalse(prefs.nukeState.first().active)
    }

    @Test
    fun weakeningARunningNukeWaitsForTheCodeOrTheEmergencyCode() = runBlocking {
        prefs.addNukePackages(listOf("com.video", "com.chat"))
        prefs.setNukeKey(NukeKey.hashOrNull("k")!!, NukeKeyKind.QR)
        viewModel.onToggleScan("k")
        val gate = viewModel.gate

        var removed = false
        // The Nuke is running and the step is required, so the block is held back until the gate
        // is unlocked.
        gate.run("Take this app off your Nuke list", required = true) { removed = true }
        assertEquals("Take this app off your Nuke list", gate.unlock.value?.prompt)
        gate.onScanned("wrong")
        assertEquals("That is not your Nuke code.", gate.unlock.value?.error)
        // The right code runs the held block and closes the unlock request.
        gate.onScanned("k")
        assertTrue(removed)
        assertNull(gate.unlock.value)

        // Ending without the code asks for an emergency target, which is a 64-character string
        // that must be entered back exactly.
        viewModel.endWithoutCode()
        val first = gate.unlock.value!!.emergencyTarget!!
        assertEquals(64, first.length)
        // A wrong answer keeps the Nuke running and replaces the target, so the earlier target
        // cannot be reused.
        gate.verifyEmergency("nope")
        assertTrue(prefs.nukeState.first().active)
        val second = gate.unlock.value!!.emergencyTarget!!
        assertTrue(second != first)
        gate.verifyEmergency(second)
        assertFalse(prefs.nukeState.first().active)
        assertEquals("Nuke is off.", viewModel.message.value)
    }

    @Test
    fun aNewQrKeyIsPairedByScanningItsImageBack() = runBlocking {
        viewModel.beginQrPairing()
        // Pairing first shows a new token. Only the text scanned back from its image confirms it.
        val token = (viewModel.pairing.value as NukePairing.ShowingNewQr).token

        // The printed image, read the way the scanner reads a camera frame's luminance plane.
        val size = 300
        val bitmap = generate(size, token)
        // Each pixel is read row by row into one byte: black becomes 0 and anything else 255, a
        // luminance plane with one byte per pixel.
        val luminance = ByteArray(size * size) { i -> if (bitmap.getPixel(i % size, i / size) == Color.BLACK) 0 else 255.toByte() }
        val code = decodeFrame(luminance, size, size, size)!!
        assertEquals(BarcodeFormat.QR_CODE, code.format)
        // An all-white frame holds no code, so decodeFrame returns null.
        assertNull(decodeFrame(ByteArray(size * size) { 255.toByte() }, size, size, size))

        // Text that differs from the token on screen is refused, and pairing goes on.
        viewModel.onConfirmNewQr("some other code")
        assertEquals("That is not the code on screen.", viewModel.message.value)
        viewModel.onConfirmNewQr(code.text)
        assertEquals(NukePairing.Idle, viewModel.pairing.value)
        val state = prefs.nukeState.first()
        assertEquals(NukeKeyKind.QR, state.keyKind)
        // Only the hash of the token is stored, so the test checks it with NukeKey.matches.
        assertTrue(NukeKey.matches(token, state.keyHash))
    }

    @Test
    fun theQrScannerFindsCameraXsConfigAndAsksForTheCamera() {
        // The permission is granted up front, so the activity goes on to CameraX instead of
        // stopping at the permission request.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        // What CameraX does without a camera is the host's: it finds none to bind.
        val failure = runCatching {
            // The main looper is idled for 10 s of real time so that CameraX's setup, which runs
            // later, can fail inside runCatching.
            Robolectric.buildActivity(QrScanActivity::class.java).also { opened += it }.setup()
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }.exceptionOrNull()
        // The caught failure is put in the assert message, so a different exception shows what it
        // was.
        assertTrue("$failure", failure is IllegalArgumentException && failure.message!!.startsWith("No available camera"))
    }

    @Test
    fun theScreenShowsTheNukeAndItsKey() = runBlocking {
        prefs.addNukePackages(listOf("com.video"))
        prefs.setNukeKey(NukeKey.hashOrNull("k")!!, NukeKeyKind.TYPED)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { opened += it }.get()
        // The screen is bound to the same view model and preferences the test has just filled.
        activity.setContent { NukeScreen(viewModel, onBack = {}) }
        val texts = screenTexts()
        // The strings are matched exactly as the screen renders them, "1 apps" included.
        assertTrue(texts.toString(), texts.containsAll(listOf("Nuke is off", "1 apps on your Nuke list", "A typed code ends your Nuke.", "Start Nuke")))
    }
}
