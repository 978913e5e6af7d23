/*
 * Builds a form update that writes one boolean. Arity 0 sets cooldownEnabled on a GroupRuleForm, 1
 * sets enabled on an AllAppsForm, and any other value sets enabled on a GroupRuleForm.
 */
package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.ui.screens.allapps.AllAppsForm

// Lambda wrapper class for GroupEditorScreen
class GroupEditorScreenLambda29(
    val arity: Int,
    val data: Boolean,
) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val enabled = this.data
        when (arity) {
            0 -> return (value as GroupRuleForm).copy(cooldownEnabled = enabled)
            1 -> return (value as AllAppsForm).copy(enabled = enabled)
            else -> return (value as GroupRuleForm).copy(enabled = enabled)
        }
    }
}
