/*
 * Checks the window geometry used for floating apps: which of a package's windows form its
 * floating bounds on a 1000×2000 screen, and when a floating window counts as settled.
 * FloatingWindowSettle is stateful, so the order and timestamps of its verdict calls matter.
 */
package com.valvoro.nudge.domain.windows

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WindowTest {
    private fun window(id: Int, pkg: String, l: Int, t: Int, r: Int, b: Int, pip: Boolean = false, kind: WindowKind = WindowKind.APPLICATION) =
        ScreenWindow(id, kind, pkg, false, false, pip, WindowBounds(l, t, r, b))

    /**
     * Every snapshot describes a 1000×2000 screen.
     */
    private fun snapshot(vararg windows: ScreenWindow) = WindowSnapshot(windows.toList(), 1000, 2000)

    @Test
    fun floatingBoundsUniteAppWindowsUnlessOneIsFullscreen() {
        // Windows 1 and 2 unite to 100,100–700,900; the zero-width window, the picture-in-picture
        // window and the input method window are ignored.
        val floating = snapshot(window(1, "f", 100, 100, 500, 600), window(2, "f", 400, 500, 700, 900), window(3, "f", 0, 0, 0, 50),
            window(4, "f", 0, 0, 1000, 2000, pip = true), window(5, "f", 0, 0, 1000, 2000, kind = WindowKind.INPUT_METHOD))
        assertEquals(WindowBounds(100, 100, 700, 900), floating.floatingBoundsOf("f"))
        // An 850×1700 window counts as fullscreen, so there are no floating bounds; 849 wide still
        // floats.
        assertNull(snapshot(window(1, "f", 100, 100, 500, 600), window(2, "f", 0, 0, 850, 1700)).floatingBoundsOf("f"))
        assertEquals(WindowBounds(0, 0, 849, 1700), snapshot(window(1, "f", 0, 0, 849, 1700)).floatingBoundsOf("f"))
        // With a zero screen size there are no floating bounds.
        assertNull(WindowSnapshot(floating.windows, 0, 0).floatingBoundsOf("f"))
    }

    @Test
    fun floatingWindowSettlesWhenStillOrAfterFloatingLongEnough() {
        // The settle tracker remembers the last bounds between calls.
        val settle = FloatingWindowSettle()
        val still = snapshot(window(1, "f", 100, 100, 500, 600))
        val bounds = WindowBounds(100, 100, 500, 600)
        assertEquals(FloatingVerdict.Unsettled(bounds, 750), settle.verdict(still, "f", 0, false))
        assertEquals(FloatingVerdict.Unsettled(bounds, 250), settle.verdict(still, "f", 500, false))
        // Unchanged bounds must hold for 750 ms: 750 ms remain at 0, 250 ms at 500, and the window
        // is settled at 800.
        assertEquals(FloatingVerdict.Settled(bounds), settle.verdict(still, "f", 800, false))
        // Going away forgets the window; a window that keeps moving settles after 2.5 s.
        assertEquals(FloatingVerdict.NotFloating, settle.verdict(null, "f", 900, false))
        // The window was forgotten at 900, and it now moves 1 px every 500 ms from 1 000 ms, so it
        // settles only at i = 5, which is 2.5 s.
        val verdicts = (0..5).map { i -> settle.verdict(snapshot(window(1, "f", 100 + i, 100, 500, 600)), "f", 1_000L + i * 500, false) }
        assertEquals(listOf(false, false, false, false, false, true), verdicts.map { it is FloatingVerdict.Settled })
    }
}
