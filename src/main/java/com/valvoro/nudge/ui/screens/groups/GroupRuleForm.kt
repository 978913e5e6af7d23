/*
 * Turns a stored BlockRule, or no rule at all, into editable rule settings. Any value the rule
 * leaves null or unreadable falls back to the class defaults.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.data.db.entity.BlockRule
import com.valvoro.nudge.domain.model.BlockMode

/**
 * The rule part of an editor: whether it blocks, how, and when. Days count Monday = 1 to
 * Sunday = 7; startMinute and endMinute count minutes from midnight.
 */
data class GroupRuleForm(
    val blockEnabled: Boolean = true,
    val mode: BlockMode = BlockMode.DELAY,
    val waitSeconds: Int = 15,
    val dailyLimitEnabled: Boolean = false,
    val dailyLimitMinutes: Int = 30,
    val scheduled: Boolean = false,
    val scheduleDays: Set<Int> = WEEKDAYS,
    val startMinute: Int = 9 * 60,
    val endMinute: Int = 17 * 60,
    val firstUnlock: Boolean = false,
    val firstUnlockMinutes: Int = 30,
    val daysTouched: Boolean = false,
) {
    companion object {
        /**
         * Default schedule days: Monday through Friday.
         */
        val WEEKDAYS: Set<Int> = setOf(1, 2, 3, 4, 5)
        val ALL_DAYS: Set<Int> = (1..7).toSet()

        /** The form showing [rule]; defaults when there is none. */
        fun from(rule: BlockRule?): GroupRuleForm {
            if (rule == null) return GroupRuleForm()
            // Parses text such as "1, 3,5" into {1, 3, 5}. Parts that are not integers are
            // dropped, and a null or wholly unreadable value gives an empty set.
            val days = rule.scheduleDays?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.toSet().orEmpty()
            // A default instance supplies the fallbacks, so they always match the constructor
            // defaults.
            val defaults = GroupRuleForm()
            // Each optional feature counts as on when its stored column is non-null, and scheduled
            // needs both start and end. If BlockMode.parse returns null, the mode becomes DELAY.
            // daysTouched is true only when the stored days parsed to at least one value, so an
            // empty parse shows WEEKDAYS but is marked untouched.
            return GroupRuleForm(
                blockEnabled = rule.enabled,
                mode = BlockMode.parse(rule.mode) ?: BlockMode.DELAY,
                waitSeconds = rule.delaySeconds,
                dailyLimitEnabled = rule.dailyLimitMinutes != null,
                dailyLimitMinutes = rule.dailyLimitMinutes ?: defaults.dailyLimitMinutes,
                scheduled = rule.scheduleStartMinute != null && rule.scheduleEndMinute != null,
                scheduleDays = days.ifEmpty { defaults.scheduleDays },
                startMinute = rule.scheduleStartMinute ?: defaults.startMinute,
                endMinute = rule.scheduleEndMinute ?: defaults.endMinute,
                firstUnlock = rule.firstUnlockMinutes != null,
                firstUnlockMinutes = rule.firstUnlockMinutes ?: defaults.firstUnlockMinutes,
                daysTouched = days.isNotEmpty(),
            )
        }
    }
}
