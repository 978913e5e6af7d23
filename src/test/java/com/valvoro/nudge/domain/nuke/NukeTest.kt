/*
 * Checks the Nuke building blocks: key hashing and matching, the session timer across reboots,
 * profile sanitizing, and the policy that decides when a session can be armed and which state
 * changes weaken it.
 */
package com.valvoro.nudge.domain.nuke

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NukeTest {
    @Test
    fun keyHashesTrimmedInputAndMatchesOnlyItsOwnHash() {
        // Surrounding spaces are trimmed before hashing.
        val hash = NukeKey.hashOrNull("  open sesame ")!!
        assertEquals(NukeKey.hashOrNull("open sesame"), hash)
        assertEquals(64, hash.length)
        // Matching ignores the case of the stored hash, but the typed key itself is compared
        // exactly.
        assertTrue(NukeKey.matches("open sesame", hash.uppercase()))
        assertFalse(NukeKey.matches("open sesamE", hash))
        // A blank stored hash never matches.
        assertFalse(NukeKey.matches("open sesame", " "))
        assertNull(NukeKey.hashOrNull("   "))
        // Blank input and keys longer than MAX_KEY_LENGTH produce no hash.
        assertNull(NukeKey.hashOrNull("k".repeat(NukeKey.MAX_KEY_LENGTH + 1)))
    }

    @Test
    fun timerCountsTheLiveSegmentAcrossRebootsAndClamps() {
        val timer = NukeTimer(durationMs = 60_000, consumedMs = 10_000, bootCount = 3, segmentStartElapsedMs = 5_000)
        // On the same boot, 10 000 ms consumed plus 25 000 − 5 000 ms of live segment gives 30 000
        // ms.
        assertEquals(30_000, timer.countedMs(NukeClockReading(25_000, 3)))
        // After a reboot the clock restarted, so all of its time is the live segment.
        assertEquals(12_000, timer.countedMs(NukeClockReading(2_000, 4)))
        // 10 000 + 495 000 ms is clamped to the 60 000 ms duration.
        assertEquals(60_000, timer.countedMs(NukeClockReading(500_000, 3)))
        // Without boot ids, a clock behind the segment start means a new boot.
        assertEquals(11_000, timer.copy(bootCount = null).countedMs(NukeClockReading(1_000, null)))
    }

    @Test
    fun profilesAreNormalizedDedupedAndCapped() {
        val raw = listOf(NukeProfile(" Deep  work ", setOf(" a.b ", "")), NukeProfile("deep work", setOf("c.d")),
            NukeProfile("", setOf("e.f")), NukeProfile("Empty", setOf(" "))) +
            (1..12).map { NukeProfile("P$it", setOf("p.$it")) }
        // From 16 raw profiles, the blank name, the case-insensitive duplicate "deep work" and the
        // profile with only blank packages are dropped, and the rest are capped at 10.
        val kept = NukeProfiles.sanitize(raw)
        assertEquals(10, kept.size)
        assertEquals(NukeProfile("Deep work", setOf("a.b")), kept.first())
        // A 31-character name is refused as too long.
        assertEquals(NukeProfiles.Refusal.NAME_TOO_LONG, NukeProfiles.nameProblem("x".repeat(31)))
        assertEquals(NukeProfiles.Refusal.BLANK_NAME, NukeProfiles.nameProblem("  "))
        // Lookup ignores case and collapses runs of spaces.
        assertEquals("Deep work", NukeProfiles.find(kept, "DEEP   WORK ")?.name)
    }

    @Test
    fun policyProtectsTheFloorAndGatesOnlyWeakeningAnActiveSession() {
        val floor = setOf("e.dialer")
        // The session is active, with two packages and a hash of the key "k".
        val armed = NukeState(true, setOf("a.b", "e.dialer"), NukeKey.hashOrNull("k"), NukeKeyKind.TYPED, null)
        // Packages in the floor are never enforced.
        assertEquals(setOf("a.b"), NukePolicy.enforceable(armed.packages, floor))
        // No blocker means the session may be armed.
        assertNull(NukePolicy.armBlocker(armed, floor))
        assertEquals(NukePolicy.ArmBlocker.NO_APPS, NukePolicy.armBlocker(armed.copy(packages = floor), floor))
        // Without a key hash there is no way out, so arming is refused.
        assertEquals(NukePolicy.ArmBlocker.NO_EXIT, NukePolicy.armBlocker(armed.copy(keyHash = null), floor))
        assertEquals(
            listOf(true, true, true, false, false),
            listOf(
                NukePolicy.isWeakening(armed, armed.copy(active = false)),
                NukePolicy.isWeakening(armed, armed.copy(packages = setOf("a.b"))),
                NukePolicy.isWeakening(armed, armed.copy(keyKind = NukeKeyKind.NONE)),
                NukePolicy.isWeakening(armed, armed.copy(packages = armed.packages + "c.d")),
                NukePolicy.isWeakening(armed.copy(active = false), NukeState.CLEAR),
            ),
        )
    }
}
