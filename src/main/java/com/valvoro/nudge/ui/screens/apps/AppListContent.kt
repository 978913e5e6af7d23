/*
 * Renders the app list screen body inside the padding it is given: a full-size column with a
 * search field and, once loading has finished, a lazy list of rows. When invoked with the padding,
 * a composer and change flags, it emits the column node and sets its measure policy, composition
 * locals, key hash and modifier. It then adds the text field bound to state.searchQuery and
 * onSearchQueryChange. The list content lambda is remembered and rebuilt only when the state, the
 * searching flag or a callback changes, so LazyColumn gets the same lambda across recompositions
 * where nothing it captures differs.
 */
package com.valvoro.nudge.ui.screens.apps

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.protobuf.`Utf8$SafeProcessor`
import com.valvoro.nudge.ui.components.rule.AllAppsRuleItem

/**
 * Holds the screen state, list scroll state and every row callback, so the body can be invoked
 * later with only the padding; searching is passed on to AppListScreenLambda0 as
 * hasNoMatchesCheck.
 */
class AppListContentBody(
    val state: AppListUiState,
    val onSearchQueryChange: (String) -> Unit,
    val listState: LazyListState,
    val onToggleAllApps: (AllAppsRuleItem) -> Unit,
    val onOpenAllAppsRule: (AllAppsRuleItem) -> Unit,
    val onToggleGroup: (GroupRow) -> Unit,
    val onOpenGroup: (GroupRow) -> Unit,
    val onBlockSeveral: () -> Unit,
    val onNavigateToAppConfig: (String) -> Unit,
    val onToggleApp: (AppRow) -> Unit,
    val searching: Boolean,
) : Function3<PaddingValues, ComposerImpl, Int, Unit> {
    override fun invoke(padding: PaddingValues, composer: ComposerImpl, changedFlags: Int) {
        // The padding is compared only if the caller left the two low flag bits unset: 4 is added
        // when the composer reports it changed and 2 when it did not; otherwise the caller's flags
        // are kept.
        val changed = if ((changedFlags and 6) == 0) changedFlags or (if (composer.changed(padding)) 4 else 2) else changedFlags
        // Example: flags of 18 while the composer is skipping mask to 18 and jump to the group
        // end, while 20 (padding changed) masks to 16 and re-emits the whole body.
        if ((changed and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // fillMaxSize comes before the padding, so the column fills the available space and
            // its content is inset by the given padding.
            val paddedModifier = Modifier.fillMaxSize().padding(paddingValues = padding)
            val arrangement = Arrangement.Top
            val horizontalAlignment = Alignment.Start
            val columnMeasurePolicy = columnMeasurePolicy(arrangement, horizontalAlignment, composer, 0)
            val compositeKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalScope()
            val modifier = composer.materializeModifier(paddedModifier)
            // A new layout node is created while inserting new composition; otherwise the existing
            // node is reused.
            composer.startReusableNode()
            if (composer.inserting)
                composer.createNode(ComposeUiNode.Constructor)
            else
                composer.useNode()
            AnchoredGroupPath.set_impl(composer, columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insertion or when the value remembered at this slot
            // differs from the current hash.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.SetModifier)
            val searchQuery = state.searchQuery
            val searchModifier = Modifier.fillMaxWidth(fraction = 1.0F).padding(horizontal = 16.dp,
                vertical = 8.dp)
            val lambda3 = `ComposableSingletons$AppListScreenKt`.lambda_3
            val lambda4 = `ComposableSingletons$AppListScreenKt`.lambda_4
            OutlinedTextFieldKt.OutlinedTextField(
                searchQuery, onSearchQueryChange, searchModifier, false, null, null,
                lambda3, lambda4, null, null, null, false, null, null, null, true, 0, 0, null, null, composer,
                113246592, 12582912, 8257144)
            // This replace group wraps the conditional list; while state.isLoading is true, only
            // the search field is shown.
            composer.startReplaceGroup(-274256097)
            if (!state.isLoading) {
                composer.startReplaceGroup(-274253400)
                // Every captured input is compared, so the remembered content lambda is rebuilt
                // when any of them changes; leaving one out would let the list keep calling a
                // stale callback or render old state.
                val invalid2 = composer.changed(state) or
                        composer.changed(onToggleAllApps) or
                        composer.changed(onOpenAllAppsRule) or
                        composer.changed(onToggleGroup) or
                        composer.changed(onOpenGroup) or
                        composer.changed(onBlockSeveral) or
                        composer.changed(onNavigateToAppConfig) or
                        composer.changed(onToggleApp) or
                        composer.changed(searching)
                var value = composer.rememberedValue()
                // Composer.Empty means nothing was remembered at this slot yet, as on the first
                // composition.
                if (invalid2 || value == Composer.Empty) {
                    val newVal = AppListScreenLambda0(
                        state = state,
                        hasNoMatchesCheck = searching,
                        onToggleAllApps = onToggleAllApps,
                        onOpenAllAppsRule = onOpenAllAppsRule,
                        onToggleGroup = onToggleGroup,
                        onOpenGroup = onOpenGroup,
                        onBlockSeveral = onBlockSeveral,
                        onNavigateToAppConfig = onNavigateToAppConfig,
                        onToggleApp = onToggleApp
                    )
                    composer.updateRememberedValue(newVal)
                    value = newVal
                }
                val content = value as Function1<*, *>
                composer.end(false)
                // listState is passed in from outside, so the scroll position it holds persists
                // across recompositions of this body.
                `Utf8$SafeProcessor`.LazyColumn(6, 252, null, null, null, listState, composer, null,
                    Modifier.fillMaxSize(), content, false)
            }
            // The first end closes the loading replace group and the second closes the column
            // node, in reverse order of how they were opened above.
            composer.end(false)
            composer.end(true)
        }
    }

}
