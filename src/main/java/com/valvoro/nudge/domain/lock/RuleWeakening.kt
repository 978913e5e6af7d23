package com.valvoro.nudge.domain.lock

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.model.BlockMode

/**
 * Whether saving [BlockRule] `new` over `saved` reduces blocking, so Strict Mode must gate it.
 * Tightening a rule, or changing what does not loosen it, passes freely.
 */
object RuleWeakening {

    /** Friction order: a hard block is strongest; delay, hold, breathing and mirror stand together. */
    private fun strength(mode: String): Int = when (BlockMode.parse(mode)) {
        BlockMode.HARD_BLOCK -> 3
        BlockMode.HOLD, BlockMode.BREATHING, BlockMode.MIRROR -> 2
        BlockMode.DELAY -> 1
        else -> 0
    }

    private fun split(value: String?): Set<String> =
        value?.split(",")?.map { it.trim() }?.filterTo(HashSet()) { it.isNotEmpty() } ?: emptySet()

    fun isWeakening(saved: BlockRule, new: BlockRule): Boolean {
        // Switching the rule off.
        if (saved.enabled && !new.enabled) return true
        // A weaker mode, or a shorter wait in the same mode.
        if (strength(new.mode) < strength(saved.mode)) return true
        if (new.mode == saved.mode && new.delaySeconds < saved.delaySeconds) return true
        // A daily limit dropped or raised.
        val savedLimit = saved.dailyLimitMinutes
        val newLimit = new.dailyLimitMinutes
        if (savedLimit != null && (newLimit == null || newLimit > savedLimit)) return true
        // A schedule or first-unlock wait put on or moved narrows when the rule applies; taking
        // every schedule off makes it apply always.
        val newUnscheduled = new.scheduleDays.isNullOrBlank() && new.scheduleStartMinute == null &&
            new.scheduleEndMinute == null && new.firstUnlockMinutes == null
        val scheduleChanged = split(saved.scheduleDays) != split(new.scheduleDays) ||
            saved.scheduleStartMinute != new.scheduleStartMinute ||
            saved.scheduleEndMinute != new.scheduleEndMinute ||
            saved.firstUnlockMinutes != new.firstUnlockMinutes
        if (scheduleChanged && !newUnscheduled) return true
        // A whole-app rule narrowed to in-app features.
        if (split(new.inAppFeatures) != split(saved.inAppFeatures) && !new.inAppFeatures.isNullOrBlank()) return true
        // All apps: a new exception lets more through.
        if (saved.allApps && !new.allApps) return true
        if (!split(saved.exceptPackages).containsAll(split(new.exceptPackages))) return true
        if (!split(saved.exceptGroupIds).containsAll(split(new.exceptGroupIds))) return true
        return false
    }
}
