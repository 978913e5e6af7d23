/*
 * Draws one lazy list row, picked by index from the prebuilt items list. The Top row delegates to
 * TopSection with the all-apps rules, groups, the new-group flag and their callbacks, and a Header
 * row shows its title as a subheader. An App row shows the app's name, icon and summary in
 * AppListItem, with a click that opens the app config and a composable that reaches onToggleApp.
 * Each branch opens and closes its own replace group inside an outer one, so the slot layout stays
 * aligned when the row type at an index changes.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Modifier
import androidx.startup.StartupException
import com.valvoro.nudge.ui.components.AppListItem
import com.valvoro.nudge.ui.components.`AppListItemKt$AppListItem$3`
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem
import com.valvoro.nudge.ui.screens.stats.`StatsScreenKt$StatsScreen$5$1$1$10$1$1`
import kotlin.collections.MapsKt__MapsKt
import kotlin.jvm.internal.Lambda

class AppListRowContent(
    val items: List<ManageAppsRow>,
    val state: AppListUiState,
    val onToggleAllApps: (AllAppsRuleItem) -> Unit,
    val onOpenAllAppsRule: (AllAppsRuleItem) -> Unit,
    val onToggleGroup: (GroupRow) -> Unit,
    val onOpenGroup: (GroupRow) -> Unit,
    val onBlockSeveral: () -> Unit,
    val onNavigateToAppConfig: (String) -> Unit,
    val onToggleApp: (AppRow) -> Unit,
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, ComposerImpl, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: ComposerImpl, changed: Int) {
        var dirty = changed
        // Scope and index are compared only when the caller left their flag bits unset, adding 4
        // or 2 for the scope and 32 or 16 for the index.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Nothing to recompose when neither the scope nor the index changed
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The index stays in range because the list was given items.size as its item count.
        val item = items[index]
        composer.startReplaceGroup(1266108965)
        when (item) {
            ManageAppsRow.Top -> {
                composer.startReplaceGroup(1564863783)
                val sections = state.sections
                MapsKt__MapsKt.TopSection(
                    sections.allApps,
                    sections.groups,
                    sections.showNewGroup,
                    onToggleAllApps,
                    onOpenAllAppsRule,
                    onToggleGroup,
                    onOpenGroup,
                    onBlockSeveral,
                    composer,
                    0
                )
                composer.end(false)
            }

            is ManageAppsRow.Header -> {
                composer.startReplaceGroup(1564882056)
                MapsKt__MapsKt.ListSubheader(item.title, composer, 0)
                composer.end(false)
            }

            is ManageAppsRow.App -> {
                composer.startReplaceGroup(1266798280)
                val appRow = item.app
                val app = appRow.appInfo
                val name = app.appName
                val iconDrawable = app.icon
                // The subtitle uses the row's own summary and falls back to coveredBy only when
                // summary is null.
                val summary = appRow.summary ?: appRow.coveredBy
                composer.startReplaceGroup(1564895290)
                // The click handler is remembered per position and rebuilt when the navigation
                // callback or this AppRow changes, so it always targets the app currently shown at
                // this index.
                val invalid = composer.changed(onNavigateToAppConfig) or composer.changed(appRow)
                var value = composer.rememberedValue()
                if (invalid || value == Composer.Empty) {
                    val newVal = `StatsScreenKt$StatsScreen$5$1$1$10$1$1`(onNavigateToAppConfig, appRow, 2)
                    composer.updateRememberedValue(newVal)
                    value = newVal
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = value as () -> Unit
                composer.end(false)
                // The composable passed to AppListItem captures appRow and onToggleApp and is
                // remembered at this position.
                val lambda = ThreadMap_jvmKt.rememberComposableLambda(
                    220400464,
                    `AppListItemKt$AppListItem$3`(appRow, 8, onToggleApp),
                    composer
                )
                AppListItem(
                    name,
                    iconDrawable,
                    Modifier.clickable(onClick = onClick),
                    summary,
                    lambda,
                    composer,
                    24576,
                    0
                )
                composer.end(false)
            }

            else -> {
                // Any row that is not Top, Header or App closes its own empty group and then
                // throws StartupException.
                composer.startReplaceGroup(1564862878)
                composer.end(false)
                throw StartupException()
            }
        }
        // Closes the outer replace group that was opened before the when.
        composer.end(false)
    }

}
