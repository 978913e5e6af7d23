/*
 * Plain JUnit tests of how the editor forms turn into BlockRule values and are read back from
 * them, with no Android runtime. GroupRuleForm.toRule keeps the id and other fields of the rule it
 * edits and stores sorted day lists. AllAppsForm.toRule stores the allowed apps and groups as
 * except lists. startsAtNextUnlock decides whether a first-unlock wait starts now or at the next
 * unlock.
 */
package com.valvoro.nudge.ui.screens

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.ui.screens.allapps.AllAppsForm
import com.valvoro.nudge.ui.screens.allapps.groupIds
import com.valvoro.nudge.ui.screens.allapps.toRule
import com.valvoro.nudge.ui.screens.groups.GroupRuleForm
import com.valvoro.nudge.ui.screens.groups.startsAtNextUnlock
import com.valvoro.nudge.ui.screens.groups.toRule
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EditorRuleFormsTest {

    @Test
    fun groupFormWritesTheRuleAndReadsItBack() {
        val form = GroupRuleForm(
            mode = BlockMode.HOLD, waitSeconds = 20, dailyLimitEnabled = true, dailyLimitMinutes = 45,
            scheduled = true, scheduleDays = setOf(5, 1, 3), startMinute = 600, endMinute = 660,
        )
        // The form has no grayscale field, so the rule that is edited keeps its id 7 and its
        // grayscale setting.
        val existing = BlockRule(id = 7, groupId = 3, mode = "DELAY", grayscale = true)
        val rule = form.toRule(existing)
        assertEquals(7L, rule.id)
        assertTrue(rule.grayscale)
        assertEquals("HOLD", rule.mode)
        assertEquals(20, rule.delaySeconds)
        // The days, given as {5, 1, 3}, are stored sorted and joined with commas.
        assertEquals("1,3,5", rule.scheduleDays)
        assertNull(rule.firstUnlockMinutes)
        // The form read back equals the original except that daysTouched is now true.
        assertEquals(form.copy(daysTouched = true), GroupRuleForm.from(rule))
        // Without a schedule, limit or first unlock nothing of them is stored.
        val plain = GroupRuleForm().toRule(null)
        assertNull(plain.scheduleDays)
        assertNull(plain.dailyLimitMinutes)
        assertEquals(GroupRuleForm(), GroupRuleForm.from(plain))
    }

    @Test
    fun allAppsFormKeepsItsAllowedAppsAndGroupsAsExceptLists() {
        val form = AllAppsForm(enabled = false, firstUnlock = true, scheduleDays = setOf(6, 7), firstUnlockMinutes = 60)
        // The packages and group ids are passed unsorted and come back sorted in the rule.
        val rule = form.toRule(null, setOf("com.b", "com.a"), setOf(9L, 2L))
        assertTrue(rule.allApps)
        assertFalse(rule.enabled)
        assertEquals("com.a,com.b", rule.exceptPackages)
        assertEquals(setOf(2L, 9L), groupIds(rule.exceptGroupIds))
        assertEquals("6,7", rule.scheduleDays)
        assertEquals(60, rule.firstUnlockMinutes)
        assertNull(rule.scheduleStartMinute)
        // Empty except sets are stored as null, not as an empty string.
        assertNull(AllAppsForm().toRule(null, emptySet(), emptySet()).exceptPackages)
    }

    @Test
    fun aFirstUnlockWaitStartsNowWhenArmedAndAtTheNextUnlockOnceItsWindowIsOver() {
        val zone = ZoneOffset.UTC
        val hour = 3_600_000L
        // Day starts at 04:00; first unlock today at 08:00, now 10:00.
        val day = 20_000L * 24 * hour
        val unlock = day + 8 * hour
        val now = day + 10 * hour
        val draft = BlockRule(packageName = "com.a", mode = "DELAY", firstUnlockMinutes = 30)
        // A new first-unlock rule is armed on save, so its wait starts now.
        assertFalse(startsAtNextUnlock(null, draft, unlock, now, 240, zone))
        // A saved one armed at the unlock has had its half hour already.
        val saved = draft.copy(firstUnlockMinutes = 60, armedAt = unlock)
        // A saved one armed at the unlock has had its half hour already.
        assertTrue(startsAtNextUnlock(saved, draft, unlock, now, 240, zone))
        // A draft that no longer has a first-unlock wait never starts at the next unlock.
        assertFalse(startsAtNextUnlock(saved, draft.copy(firstUnlockMinutes = null), unlock, now, 240, zone))
    }
}
