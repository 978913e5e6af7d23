package com.valvoro.nudge.ui.screens.groups

import com.valvoro.nudge.domain.model.BlockMode
import com.valvoro.nudge.ui.screens.allapps.AllAppsForm

// Lambda wrapper class for GroupEditorScreen
class BlockModeUpdate(
    val data: BlockMode,
    val kind: Int,
) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val mode = this.data
        // kind 0 updates a GroupRuleForm, any other value an AllAppsForm; the cast fails on the
        // wrong form type.
        when (kind) {
            0 -> return (value as GroupRuleForm).copy(mode = mode)
            else -> return (value as AllAppsForm).copy(mode = mode)
        }
    }
}
