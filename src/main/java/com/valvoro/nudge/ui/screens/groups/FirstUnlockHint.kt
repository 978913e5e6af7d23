package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.engine.FirstUnlockChain
import java.time.ZoneId

/**
 * Whether saving [draft] over [saved] leaves its first-unlock wait for the next first unlock: the
 * draft is an enabled first-unlock rule and no window of it would be open now. A rule that is new,
 * was off or gains its wait is armed on save, so its window opens at once (see
 * BlockRuleRepository.armedForWrite); otherwise it keeps the saved arming.
 */
fun startsAtNextUnlock(
    saved: BlockRule?,
    draft: BlockRule,
    firstUnlockAt: Long,
    nowMillis: Long,
    logicalDayStartMinute: Int,
    zone: ZoneId,
): Boolean {
    val minutes = draft.firstUnlockMinutes ?: return false
    if (!draft.enabled) return false
    val rearmed = saved == null || !saved.enabled || saved.firstUnlockMinutes == null
    val armedAt = if (rearmed) nowMillis else saved!!.armedAt
    val days = draft.scheduleDays?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
    return FirstUnlockChain.endsAt(nowMillis, firstUnlockAt, logicalDayStartMinute, minutes, days, armedAt, zone) == null
}
