/*
 * Provides two content slots of the group editor, and arity picks which one is drawn. Arity 0
 * draws the Save button, and any other value draws the blocking fields bound to the current form.
 * Both read GroupEditorState through the shared MutableState on each call, so they show whatever
 * the state holds when they recompose. Each view-model method reference is remembered in its own
 * replace group and is replaced only when the view model instance changes.
 */
package com.valvoro.nudge.ui.screens.groups

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

// Lambda wrapper class for GroupEditorScreen
class GroupEditorScreenGroupEditorScreen15_3(
    val viewModel: GroupEditorViewModel,
    val state: MutableState<GroupEditorState>,
    val arity: Int,
) : Function3<Any, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any, composer: Composer, changed: Int) {
        when (arity) {
            0 -> {
                // Only the save branch checks the skip flags. The fields branch always recomposes
                // its content.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(499336044)
                    val changedInstance = composer.changedInstance(viewModel)
                    var saveAction = composer.rememberedValue()
                    if (changedInstance || saveAction === Composer.Empty) {
                        saveAction = viewModel::save
                        composer.updateRememberedValue(saveAction)
                    }
                    composer.endReplaceGroup()
                    // The enabled flag comes from canSave, so Save is disabled whenever the state
                    // says the form cannot be saved.
                    TextButton(
                        saveAction as () -> Unit,
                        null,
                        state.value.canSave,
                        null,
                        null,
                        null,
                        `ComposableSingletons$GroupEditorScreenKt`.lambda_9,
                        composer,
                        805306368,
                        506,
                    )
                }
            }
            else -> {
                // BlockingFields gets this snapshot of the form plus updateForm. updateForm takes
                // a function that maps one GroupRuleForm to the next, rather than a new form.
                val draft = state.value.form
                composer.startReplaceGroup(1685875889)
                val changedInstance = composer.changedInstance(viewModel)
                var updateAction = composer.rememberedValue()
                if (changedInstance || updateAction === Composer.Empty) {
                    updateAction = viewModel::updateForm
                    composer.updateRememberedValue(updateAction)
                }
                composer.endReplaceGroup()
                val dayStartMinute = state.value.dayStartMinute
                val startsAtNextUnlock = state.value.startsAtNextUnlock
                // setDayStartMinute gets its own replace group, so its remembered reference has a
                // slot apart from updateForm's.
                composer.startReplaceGroup(1685882104)
                val changedInstance1 = composer.changedInstance(viewModel)
                var setDayStartMinute = composer.rememberedValue()
                if (changedInstance1 || setDayStartMinute === Composer.Empty) {
                    setDayStartMinute = viewModel::setDayStartMinute
                    composer.updateRememberedValue(setDayStartMinute)
                }
                composer.endReplaceGroup()
                BlockingFields(
                    draft,
                    updateAction as ((GroupRuleForm) -> GroupRuleForm) -> Unit,
                    dayStartMinute,
                    startsAtNextUnlock,
                    setDayStartMinute as (Int) -> Unit,
                    composer,
                    0,
                )
            }
        }
    }
}
