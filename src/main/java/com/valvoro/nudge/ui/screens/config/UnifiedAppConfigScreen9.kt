/*
 * Supplies the confirm and dismiss slots of the delete dialog as composable lambdas: classId 0
 * draws Delete, which calls deleteScheduleEntry, and any other value draws Cancel, which calls
 * dismissDeleteConfirmation on the view model.
 */
package com.valvoro.nudge.ui.screens.config

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer

/** Confirm and dismiss buttons of the delete confirmation dialog. */
internal class UnifiedAppConfigScreen9(
    private val viewModel: UnifiedAppConfigViewModel,
    val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> TextButton(onClick = {
              viewModel.deleteScheduleEntry()
            }) { Text("Delete") }
            else -> TextButton(onClick = viewModel::dismissDeleteConfirmation) {
            Text("Cancel")
            }
        }
    }
}
