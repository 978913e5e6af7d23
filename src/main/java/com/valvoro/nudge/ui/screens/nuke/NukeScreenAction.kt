/*
 * Runs one of several no-argument actions on a bound receiver, chosen by classId: resetting nuke
 * pairing, launching coroutine blocks in a NukeViewModel's scope, arming an emergency unlock, or
 * moving a day selection. Each branch casts the receiver to the class it expects, so a classId
 * paired with the wrong receiver fails with ClassCastException. The selection branches read the
 * current selection, derive a new one, and write it back to the same state holder.
 */
package com.valvoro.nudge.ui.screens.nuke

import androidx.lifecycle.viewModelScope
import com.valvoro.nudge.ui.nuke.NukeUnlockState
import com.valvoro.nudge.ui.screens.stats.AppDetailViewModel
import com.valvoro.nudge.ui.screens.stats.StatsDaySelection
import com.valvoro.nudge.ui.screens.stats.StatsViewModel
import com.valvoro.nudge.util.NudgeLoggerBlock
import java.time.LocalDate
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch

/** Bound function reference whose action is picked by [classId]. */
internal class NukeScreenAction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    private val classId: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    Function0<Unit> {
    override fun invoke() {
        // Branches 0 to 5 need a NukeViewModel, 6 to 8 an AppDetailViewModel, and every other
        // value, negatives included, a StatsViewModel.
        when (classId) {
            0 -> {
                (receiver as NukeViewModel)._pairing.value = NukePairing.Idle
            }
            1 -> {
                val viewModel = receiver as NukeViewModel
                viewModel.viewModelScope.launch(block = NudgeLoggerBlock(viewModel, null, 22))
            }
            2 -> {
                val viewModel = receiver as NukeViewModel
                val gate = viewModel.gate
                // The pending action is stored before the unlock state is published, so it is
                // already in place once the new unlock state becomes visible.
                gate.pendingAction = NukeViewModelGateBlock(viewModel, null, 1)
                gate._unlock.value = NukeUnlockState(12, "End Nuke without your code", gate.newEmergencyCode())
            }
            3 -> {
                val viewModel = receiver as NukeViewModel
                viewModel.viewModelScope.launch(block = NukeViewModelBlock(viewModel, null, 2))
            }
            4 -> {
                val viewModel = receiver as NukeViewModel
                viewModel.viewModelScope.launch(block = NukeViewModelBlock(viewModel, null, 3))
            }
            5 -> {
                val viewModel = receiver as NukeViewModel
                viewModel.viewModelScope.launch(block = NukeViewModelBlock(viewModel, null, 4))
            }
            6 -> {
                val selection = (receiver as AppDetailViewModel)._selection
                val value = selection.value
                // Stepping back has no lower bound; each call moves the selected day one earlier.
                selection.value = value.withSelected(value.selected.minusDays(1L))
            }
            7 -> {
                val selection = (receiver as AppDetailViewModel)._selection
                var value = selection.value
                // LocalDate.now() uses the system default time zone, so today follows the device
                // clock.
                val today = LocalDate.now()
                val selected = value.selected
                // Forward steps stop at today: if the selected day is today or later, the same
                // value is written back unchanged.
                if (selected.isBefore(today)) {
                    value = value.withSelected(selected.plusDays(1L))
                }
                selection.value = value
            }
            8 -> {
                val selection = (receiver as AppDetailViewModel)._selection
                val today = LocalDate.now()
                // Both constructor arguments are today, so the whole selection is replaced rather
                // than only its selected day.
                selection.value = StatsDaySelection(today, today)
            }
            // Branches 9, 10 and else repeat 6, 7 and 8 against the StatsViewModel's selection
            // instead of the AppDetailViewModel's.
            9 -> {
                val selection = (receiver as StatsViewModel)._selection
                val value = selection.value
                selection.value = value.withSelected(value.selected.minusDays(1L))
            }
            10 -> {
                val selection = (receiver as StatsViewModel)._selection
                var value = selection.value
                val today = LocalDate.now()
                val selected = value.selected
                if (selected.isBefore(today)) {
                    value = value.withSelected(selected.plusDays(1L))
                }
                selection.value = value
            }
            else -> {
                val selection = (receiver as StatsViewModel)._selection
                val today = LocalDate.now()
                selection.value = StatsDaySelection(today, today)
            }
        }
    }
}
