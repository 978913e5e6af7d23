/*
 * Maps a group's editing form to its stored rule and back: ownGroupRule finds the group-wide rule
 * in a list, and toRule writes the form's values onto that rule or onto a new one.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.data.db.entity.BlockRule

/**
 * The first match wins. Rules that name a package or carry in-app features are skipped, so only a
 * rule for the group as a whole is returned.
 */
fun ownGroupRule(groupId: Long, rules: List<BlockRule>): BlockRule? =
    rules.firstOrNull {
        it.groupId == groupId && it.packageName == null &&
            it.inAppFeatures.isNullOrBlank()
    }

fun GroupRuleForm.toRule(existing: BlockRule?): BlockRule =
    (existing ?: BlockRule(mode = mode.name)).copy(
        packageName = null,
        mode = mode.name,
        delaySeconds = waitSeconds,
        dailyLimitMinutes = if (dailyLimitEnabled) dailyLimitMinutes else null,
        enabled = blockEnabled,
        scheduleDays =
            if (scheduled || firstUnlock) {
                // Sorting means the same days always save as the same text: days 5, 1 and 3 store
                // as "1,3,5". First-unlock rules keep their days even when no time window is set.
                scheduleDays.sorted().joinToString(",")
            } else {
                null
            },
        scheduleStartMinute = if (scheduled) startMinute else null,
        scheduleEndMinute = if (scheduled) endMinute else null,
        firstUnlockMinutes = if (firstUnlock) firstUnlockMinutes else null,
    )
