/*
 * Calls AppListContent with the screen state, the search, navigation and row callbacks, and the
 * list state captured at construction, so the whole content can be composed again from only a
 * composer.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import kotlin.collections.MapsKt__MapsKt

class AppListScreenLambda7(
    val state: AppListUiState,
    val onSearchQueryChange: (String) -> Unit,
    val onNavigateBack: () -> Unit,
    val onToggleAllApps: (AllAppsRuleItem) -> Unit,
    val onOpenAllAppsRule: (AllAppsRuleItem) -> Unit,
    val onToggleGroup: (GroupRow) -> Unit,
    val onOpenGroup: (GroupRow) -> Unit,
    val onNavigateToAppConfig: (String) -> Unit,
    val onToggleApp: (AppRow) -> Unit,
    val onBlockSeveral: () -> Unit,
    val listState: LazyListState,
    val changed: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changedFlags: Int) {
        // The captured changed value has 1 OR-ed in before updateChangedFlags; for example, 6
        // becomes 7. The changedFlags argument is not consulted.
        val updatedFlags = updateChangedFlags(changed or 1)
        MapsKt__MapsKt.AppListContent(
            state,
            onSearchQueryChange,
            onNavigateBack,
            onToggleAllApps,
            onOpenAllAppsRule,
            onToggleGroup,
            onOpenGroup,
            onNavigateToAppConfig,
            onToggleApp,
            onBlockSeveral,
            listState,
            composer,
            updatedFlags
        )
    }

}
