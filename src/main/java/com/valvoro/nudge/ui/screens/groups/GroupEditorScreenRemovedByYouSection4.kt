/*
 * Lists removed entries with a way to add each back, using one of two layouts picked by arity.
 * Arity 0 builds a column layout node by hand and emits one AppListItem per AppInfo. Each row's
 * trailing content is built with onAddBack and that row's app. Any other arity treats the list as
 * strings and emits one InputChip per entry, each with its own remembered click handler. The
 * removed list and onAddBack are captured at construction and read on every call.
 */
package com.valvoro.nudge.ui.screens.groups

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.material3.InputChip
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import com.valvoro.nudge.data.repository.InstalledAppsRepository
import com.valvoro.nudge.ui.backup.BackupActionsLambda8
import com.valvoro.nudge.ui.components.AppListItem
import com.valvoro.nudge.ui.components.AppListItemLambda2
import com.valvoro.nudge.ui.components.AppListItemLambda3

// Lambda wrapper class for GroupEditorScreen
class GroupEditorScreenRemovedByYouSection4(
    val removed: List<*>,
    val onAddBack: Function1<*, *>,
    val arity: Int,
) : Function3<Any, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any, composer: Composer, changed: Int) {
        when (arity) {
            0 -> {
                // Column node holding one row per removed app
                val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                val compoundKeyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val modifier = composer.materializeModifier(Modifier)
                val factory = ComposeUiNode.Constructor
                composer.startReusableNode()
                // A node is created only while inserting. On recomposition the existing node is
                // reused, and the updaters below refresh its measure policy, locals and modifier.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                // The composite key hash is applied to the node only on first insertion or when it
                // differs from the remembered one. This avoids rewriting it on every
                // recomposition.
                if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                    composer.updateRememberedValue(compoundKeyHash)
                    composer.apply(compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)

                composer.startReplaceGroup(1619906111)
                for (item in removed) {
                    // Every element must be an InstalledAppsRepository.AppInfo, or the cast fails.
                    // An empty list gives an empty column.
                    val appInfo = item as InstalledAppsRepository.AppInfo
                    val icon = appInfo.icon
                    val name = appInfo.appName

                    AppListItem(
                        name,
                        icon,
                        null,
                        null,
                        rememberComposableLambda(-669537072, AppListItemLambda3(onAddBack, 14, appInfo), composer),
                        composer,
                        24576,
                        12,
                    )
                }
                composer.endReplaceGroup()
                composer.endNode()
            }

            else -> {
                // Only the chip layout checks the skip flags. The column layout always re-emits
                // its node.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    for (item in removed as List<String>) {
                        // Each chip opens its own replace group, so its remembered onClick has a
                        // separate slot for each position in the list.
                        composer.startReplaceGroup(-1536858000)
                        // Using or rather than || evaluates both changed checks on every pass. The
                        // handler is rebuilt when onAddBack or the string at this position
                        // changes, so a chip never keeps a handler for an older entry.
                        val invalid = composer.changed(onAddBack) or composer.changed(item)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === Composer.Empty) {
                            onClick = BackupActionsLambda8(onAddBack, 25, item)
                            composer.updateRememberedValue(onClick)
                        }
                        composer.endReplaceGroup()

                        // The chip's label and one more slot are remembered lambdas built from the
                        // same string, each with its own fixed key.
                        InputChip(
                            onClick as () -> Unit,
                            rememberComposableLambda(-1787786761, AppListItemLambda2(item, 19), composer),
                            null,
                            false,
                            rememberComposableLambda(214002940, AppListItemLambda2(item, 20), composer),
                            null,
                            null,
                            null,
                            null,
                            composer,
                            12583302,
                        )
                    }
                }
            }
        }
    }
}
