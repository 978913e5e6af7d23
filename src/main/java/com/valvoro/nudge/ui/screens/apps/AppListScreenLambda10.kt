/*
 * Calls TopSection again with the all-apps rule items, group rows, new-group flag and callbacks
 * captured at construction, so the section can be composed again from only a composer. It takes
 * the flags it passes from updateChangedFlags(1), not from the changedFlags argument.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import kotlin.collections.MapsKt__MapsKt

class AppListScreenLambda10(
    val allRuleItems: List<AllAppsRuleItem>,
    val groupRows: List<GroupRow>,
    val showNewGroup: Boolean,
    val onToggleAllApps: (AllAppsRuleItem) -> Unit,
    val onOpenAllAppsRule: (AllAppsRuleItem) -> Unit,
    val onToggleGroup: (GroupRow) -> Unit,
    val onOpenGroup: (GroupRow) -> Unit,
    val onBlockSeveral: () -> Unit,
    changed: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changedFlags: Int) {
        val updatedFlags = updateChangedFlags(1)
        MapsKt__MapsKt.TopSection(
            allRuleItems,
            groupRows,
            showNewGroup,
            onToggleAllApps,
            onOpenAllAppsRule,
            onToggleGroup,
            onOpenGroup,
            onBlockSeveral,
            composer,
            updatedFlags
        )
    }

}
