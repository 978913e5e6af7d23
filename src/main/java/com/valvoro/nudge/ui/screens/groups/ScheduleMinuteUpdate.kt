/*
 * Builds a form update that stores a picked time as minutes since midnight in the start or end
 * field of a GroupRuleForm or AllAppsForm, chosen by kind.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.ui.screens.allapps.AllAppsForm

// Lambda wrapper class for GroupEditorScreen
class ScheduleMinuteUpdate(
    val hours: Int,
    val minutes: Int,
    val kind: Int,
) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        // For example, hours 7 and minutes 30 give 450. There is no range check, so out-of-range
        // inputs are stored exactly as computed.
        val minute = hours * 60 + minutes
        when (kind) {
            0 -> return (value as GroupRuleForm).copy(endMinute = minute)
            1 -> return (value as AllAppsForm).copy(endMinute = minute)
            2 -> return (value as AllAppsForm).copy(startMinute = minute)
            else -> return (value as GroupRuleForm).copy(startMinute = minute)
        }
    }
}
