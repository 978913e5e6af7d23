/*
 * Builds a form update that writes one integer into a form, and arity chooses both the form type
 * and the field.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.ui.screens.allapps.AllAppsForm

// Lambda wrapper class for GroupEditorScreen
class GroupEditorScreenLambda22(
    val data: Int,
    val arity: Int,
) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        when (arity) {
            // Arities 0, 3 and the default target GroupRuleForm fields, while 1 and 2 target
            // AllAppsForm fields. Passing the wrong form type for the arity fails the cast with
            // ClassCastException.
            0 -> return (value as GroupRuleForm).copy(cooldownMinutes = this.data)
            1 -> return (value as AllAppsForm).copy(dailyLimitMinutes = this.data)
            2 -> return (value as AllAppsForm).copy(maxOpensPerDay = this.data)
            3 -> return (value as GroupRuleForm).copy(dailyLimitMinutes = this.data)
            else -> return (value as GroupRuleForm).copy(maxOpensPerDay = this.data)
        }
    }
}
