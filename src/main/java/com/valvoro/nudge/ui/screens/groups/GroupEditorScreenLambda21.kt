/*
 * Builds the form update applied when a schedule kind is chosen. Arity 0 rewrites a GroupRuleForm
 * and any other value rewrites an AllAppsForm, with the same rules for both.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.ui.components.rule.ScheduleKind
import com.valvoro.nudge.ui.screens.allapps.AllAppsForm

// Lambda wrapper class for GroupEditorScreen
class GroupEditorScreenLambda21(
    val data: ScheduleKind,
    val arity: Int,
) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val kind = this.data
        when (arity) {
            0 -> {
                val current = value as GroupRuleForm
                // Dispatches on the enum's ordinal. Ordinal 0 clears oneTime and recurring, 1 sets
                // oneTime only, and 2 sets recurring and clears oneTime. Any higher ordinal throws
                // NoWhenBranchMatchedException.
                return when (kind.ordinal) {
                    0 -> current.copy(oneTime = false, recurring = false)
                    1 -> current.copy(oneTime = true, recurring = false)
                    // Switching to recurring keeps the chosen days if daysTouched is true;
                    // otherwise the days reset to GroupRuleForm.ALL_DAYS. For example, a form
                    // whose days were never edited gets the full day set.
                    2 -> current.copy(
                        oneTime = false,
                        scheduleDays = if (current.daysTouched) current.scheduleDays else GroupRuleForm.ALL_DAYS,
                        recurring = true,
                    )
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                val current = value as AllAppsForm
                return when (kind.ordinal) {
                    0 -> current.copy(oneTime = false, recurring = false)
                    1 -> current.copy(oneTime = true, recurring = false)
                    // The AllAppsForm branch also falls back to GroupRuleForm.ALL_DAYS, so both
                    // forms share one default day set.
                    2 -> current.copy(
                        oneTime = false,
                        scheduleDays = if (current.daysTouched) current.scheduleDays else GroupRuleForm.ALL_DAYS,
                        recurring = true,
                    )
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
