/*
 * Builds the lazy list's rows from state.sections in display order: one Top row, then an "Apps
 * with rules" header with its apps, then a header titled by otherAppsTitle with the remaining
 * apps. Each header appears only when its list has entries. The rows go to content.items with
 * per-index key and content-type lookups and an AppListRowContent renderer. A "no_matches" item is
 * appended when a search leaves every section empty.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.datastore.core.`SimpleActor$1`
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import com.valvoro.nudge.ui.screens.nuke.`NukeScreenKt$NukeScreen$6$1$1$1`
import kotlinx.coroutines.`CoroutineDispatcher$Key$$ExternalSyntheticLambda0`

class AppListScreenLambda0(
    val state: AppListUiState,
    val hasNoMatchesCheck: Boolean,
    val onToggleAllApps: (AllAppsRuleItem) -> Unit,
    val onOpenAllAppsRule: (AllAppsRuleItem) -> Unit,
    val onToggleGroup: (GroupRow) -> Unit,
    val onOpenGroup: (GroupRow) -> Unit,
    val onBlockSeveral: () -> Unit,
    val onNavigateToAppConfig: (String) -> Unit,
    val onToggleApp: (AppRow) -> Unit,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(content: LazyListIntervalContent) {
        val sections = state.sections
        // Example: two apps with rules and no other apps give four rows: Top, the rules header and
        // two App rows; the other-apps header is left out.
        val items = buildList {
            add(ManageAppsRow.Top)
            if (sections.appsWithRules.isNotEmpty()) {
                add(ManageAppsRow.Header(key = "header_with_rules", title = "Apps with rules"))
                sections.appsWithRules.forEach { add(ManageAppsRow.App(it)) }
            }
            if (sections.otherApps.isNotEmpty()) {
                add(ManageAppsRow.Header(key = "header_other_apps", title = sections.otherAppsTitle))
                sections.otherApps.forEach { add(ManageAppsRow.App(it)) }
            }
        }
        // Key and content type of each row are looked up by index
        val keyOf = `CoroutineDispatcher$Key$$ExternalSyntheticLambda0`(8)
        val contentTypeOf = `CoroutineDispatcher$Key$$ExternalSyntheticLambda0`(9)
        val rowContent = AppListRowContent(
            items,
            state,
            onToggleAllApps,
            onOpenAllAppsRule,
            onToggleGroup,
            onOpenGroup,
            onBlockSeveral,
            onNavigateToAppConfig,
            onToggleApp
        )
        // The key and type lookups receive items itself, so they index the same list whose size is
        // passed here as the count.
        content.items(
            items.size,
            `SimpleActor$1`(keyOf, 24, items),
            `SimpleActor$1`(contentTypeOf, 25, items),
            ComposableLambdaImpl(-632812321, rowContent, true)
        )
        // The no-matches item appears only when hasNoMatchesCheck is true and all four section
        // lists are empty; with the check false, empty sections show just the Top row.
        if (
            hasNoMatchesCheck &&
            sections.allApps.isEmpty() &&
            sections.groups.isEmpty() &&
            sections.appsWithRules.isEmpty() &&
            sections.otherApps.isEmpty()
        ) {
            val noMatches = `NukeScreenKt$NukeScreen$6$1$1$1`(3, state)
            content.item(key = "no_matches", content = ComposableLambdaImpl(-392283189, noMatches, true))
        }
    }

}
